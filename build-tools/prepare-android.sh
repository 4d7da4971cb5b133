#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into target/aar-files, puts their classes on the
# class paths (target/classes for main AARs, target/test-classes for test AARs), and runs Debian's
# aapt over the app's and the AARs' resources: it writes R.java for every package and the resource
# apk that Robolectric reads.
# Usage: prepare-android.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; framework=$3

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # $1 = main|test, $2 = class output dir
  local kind=$1 classes=$2 aar name dir
  mkdir -p "$classes"
  for aar in "$target/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      # aapt1 cannot read these spellings of newer AARs
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
      touch "$dir/.done"
    fi
    if [ ! -f "$classes/.aar-$name" ] || [ "$dir/.done" -nt "$classes/.aar-$name" ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
      done
      rm -rf "$classes/META-INF"
      touch "$classes/.aar-$name"
    fi
    echo "$kind $dir"
  done
}

list=$( { unpack main "$target/classes"; unpack test "$target/test-classes"; } )

res_args=(-S "$base/src/main/res")
packages=()
while read -r kind dir; do
  [ "$kind" = main ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done <<< "$list"
# R classes of the project's own modules that the code names
packages+=(com.player.sc com.pelmezo.player com.belbevio.muse.common com.belbevio.score com.belbevio.mi com.belbevio.core.res crash.verify)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$target/generated-sources/aapt"
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
