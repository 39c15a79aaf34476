#!/usr/bin/env bash
# Installs what the Maven build needs besides Maven Central: Debian's aapt, the Android 10
# framework-res.apk that aapt links against (-I), and unzip. Idempotent; run as root before mvn.
set -euo pipefail
if ! command -v aapt >/dev/null 2>&1 \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
   || ! command -v unzip >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
aapt version
