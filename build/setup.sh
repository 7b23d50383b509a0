#!/usr/bin/env bash
# Installs what the build needs from Debian (aapt and the framework resources it links against) where missing.
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
# The AARs' classes must be on the class path from the first compile on: unpack them once before.
cd "$(dirname "$0")/.."
[ -f target/aar-classes.jar ] || mvn -q -B generate-sources
