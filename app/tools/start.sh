#!/usr/bin/env bash
# Starts the program under Robolectric from REPSplashActivity (src/test/.../StartProgram) and prints each screen it
# shows: the activity, its visible texts and a screenshot (app/target/start/step<N>-<Activity>.png).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test -Dtest=StartProgram -Dstart.program=true -Dsurefire.failIfNoSpecifiedTests=false
