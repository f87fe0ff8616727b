#!/usr/bin/env bash
# Runs a main class of the build with the test class path (the app, Robolectric and stubs/backend).
# Usage: bash tools/run.sh CLASS [ARGS...]   e.g. bash tools/run.sh com.dev.app.sellerone.StartApp
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" "$@"
