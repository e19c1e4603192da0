#!/bin/sh
# Unzips the AARs that Maven copied into target/aar, puts their classes into target/classes,
# makes their resources linkable by Debian's aapt (API 29), and links app + AAR resources once:
# R.java for every package -> target/generated-sources/r, resource apk -> target/resources.ap_.
set -eu
T=target
U=$T/aar-unpacked
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/generated-sources/r" "$T/merged"

pkgs=""
resargs=""
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$U/$name
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # Mechanical rewrites for aapt 10 (API 29).
    find "$d/res" -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])$' | xargs -r rm -rf
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#(<attr)[[:space:]]+format="[^"]*"([[:space:]]+name="android:)#\1\2#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
      {} +
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resargs="$resargs -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs="${pkgs:+$pkgs:}$p" ;; esac
  fi
done

# Jetifier's part for JZVideoPlayer 6.1.1, built on the support library: its android.support.v7
# names have AndroidX names of the same length, so its class files are patched in place.
LC_ALL=C sed -i 's#android/support/v7/#androidx/appcompat/#g' "$T"/classes/cn/jzvd/*.class

appres=""; [ -d src/main/res ] && appres="-S src/main/res"
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
# App resources first so they take precedence over the libraries'.
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml $appres $resargs $assets -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# Robolectric reads this (test_config.properties); the app's own manifest is enough here.
cp src/main/AndroidManifest.xml "$T/merged/AndroidManifest.xml"
rm -rf "$T/aar"
