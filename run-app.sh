#!/usr/bin/env bash
# Starts the app as a user opens it, with Robolectric as the Android host (src/example/.../StartApp),
# against the stand-in backend on this machine; screenshots of each screen go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/backend/Backend.java 80 &
backend=$!
trap 'kill $backend' EXIT
sleep 2
mvn -B -q test -Pstart
