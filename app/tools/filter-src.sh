#!/usr/bin/env bash
# Copies ../src/main/java and the SDK stand-ins of ../stubs/java into target/filtered-src/main, less the files that src-excludes.txt names (they don't compile yet).
set -euo pipefail
app="$1"
out="$app/target/filtered-src/main"
rm -rf "$out"
mkdir -p "$out"
cp -r "$app/../src/main/java/." "$out/"
# Stand-ins for outside SDKs that Maven Central does not serve (see ../stubs/java).
cp -r "$app/../stubs/java/." "$out/"
{ grep -v '^\s*\(#\|$\)' "$app/src-excludes.txt" || true; } | while read -r path; do
  rm -rf "${out:?}/$path"
done
