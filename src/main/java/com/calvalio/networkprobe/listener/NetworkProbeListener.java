/*
 * Receives the results of one probeNetwork run, in target order, on the main thread, once every
 * probe has finished.
 */
package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.response.ProbeResponse;

import java.util.List;

/**
 * Hears the probe's answers, one per target, on the main thread.
 */
public interface NetworkProbeListener {
    void onProbeFinished(List<ProbeResponse> responses);
}
