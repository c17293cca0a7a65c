#!/usr/bin/env bash
# Starts the app here: the API stand-in (stubs/api_server.py) on a free port of this machine, then
# MainActivity under Robolectric with its HTTP proxy at the stand-in (AppStart), which prints the
# texts on the screen once the home quotes have arrived. The stand-in stops when this script ends.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/api_server.py > target/api_server.port &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do
    [ -s target/api_server.port ] && break
    sleep 0.1
done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapi.port="$(cat target/api_server.port)"
