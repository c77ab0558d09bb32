#!/usr/bin/env bash
# React Native 0.59.10 is not on Maven Central; its npm package carries the AAR under android/.
# Install that AAR into the local Maven repository once (run before Maven: the build's plugins
# need every dependency resolved before they start).
set -euo pipefail
repo="${HOME}/.m2/repository/com/facebook/react/react-native/0.59.10"
[ -f "$repo/react-native-0.59.10.aar" ] && exit 0
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
(cd "$tmp" && npm pack --silent react-native@0.59.10 >/dev/null)
tar -xzf "$tmp"/react-native-0.59.10.tgz -C "$tmp" package/android/com/facebook/react/react-native/0.59.10
mvn -q install:install-file -Dfile="$tmp/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar" \
  -DgroupId=com.facebook.react -DartifactId=react-native -Dversion=0.59.10 -Dpackaging=aar -DgeneratePom=true
