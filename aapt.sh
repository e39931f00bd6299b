#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks each AAR that the dependency plugin copied
# to target/aar, puts its classes in target/classes, and makes R (for the app and every library
# package) and target/resources.apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
res=(); packages=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "../../$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.apk
