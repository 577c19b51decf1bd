#!/usr/bin/env bash
# Starts the app: the stand-in backend and the launcher activity under Robolectric, then the steps
# given as arguments (see src/test/java/com/valdabex/host/StartApp.java). Prints the screen's texts
# and writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >/dev/null
exec java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.valdabex.host.StartApp "$@"
