#!/usr/bin/env bash
# Runs one of the RTSP command-line tools (PLAYTest: live session, PBTest: playback session) on a plain JVM
# against the recorder stand-in (started here, on 127.0.0.1), after `mvn -B test-compile`.
#   tools/rtsp-tool.sh PLAYTest|PBTest
set -euo pipefail
cd "$(dirname "$0")/.."
tool=${1:?PLAYTest or PBTest}
case $tool in PLAYTest) path=live ;; PBTest) path=playback ;; *) echo "PLAYTest or PBTest" >&2; exit 2 ;; esac
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
mkdir -p target/tool-classes
javac -d target/tool-classes stubs/src/tool/java/android/util/Log.java
cp="target/tool-classes:target/classes:target/test-classes:$(cat target/cp.txt)"
java -cp "$cp" com.melsalix.stubs.Hosts & hosts=$!
trap 'kill $hosts' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/18554) 2>/dev/null && break; sleep 0.2; done
java -cp "$cp" com.melsalix.stream.rtsp.test.$tool "rtsp://127.0.0.1:18554/$path" admin 1234 dvr
