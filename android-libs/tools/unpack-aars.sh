#!/usr/bin/env bash
# Unzips the classes of every AAR that the module copied into target/aar-files into target/classes.
set -euo pipefail
shopt -s nullglob
base="$1"
out="$base/target/classes"
mkdir -p "$out"
for aar in "$base"/target/aar-files/*.aar; do
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  if [ -f "$tmp/classes.jar" ]; then unzip -q -o "$tmp/classes.jar" -d "$out"; fi
  for jar in "$tmp"/libs/*.jar; do unzip -q -o "$jar" -d "$out"; done
  rm -rf "$tmp"
done
