#!/bin/sh
# Starts the console (the Unity engine stand-in, standin.UnityConsole): builds the project, then
# runs the app in Robolectric and feeds it standard input line by line.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests process-test-classes </dev/null >&2
[ -s target/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" standin.UnityConsole
