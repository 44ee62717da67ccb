#!/bin/bash
# Unpacks the library AARs (classes onto the class path, res for aapt), then makes the R classes
# (com.netease.bima, the other R packages the code imports, the libraries' own packages,
# ButterKnife's R2) and the resource apk that Robolectric reads, with Debian's aapt2.
# Called by the build (pom.xml, generate-sources) with the build directory.
set -eu
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
PKGS=com.netease.bima.appkit:com.netease.bima.coin:com.netease.bima.common:com.netease.bima.face
PKGS=$PKGS:com.netease.bima.notification:com.netease.bima.share:com.netease.bima.timeline
PKGS=$PKGS:com.netease.bima.timeline.sdk:com.netease.bima.webview:com.netease.bima.wxpay
PKGS=$PKGS:com.netease.bima.article:com.netease.cloudgame.center:com.netease.cloudgame.filedownload
PKGS=$PKGS:com.netease.nim.uikit:com.netease.nnfeedsui:com.netease.voip:im.yixin.common:im.yixin.media
PKGS=$PKGS:im.yixin.emoji
# unzip exits 11 when a named pattern matches nothing (an AAR without libs/ or res/).
unz() { unzip -q -o "$@" || [ $? = 11 ]; }
for f in "$B"/aars/*.aar; do
  d=$B/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unz "$f" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" -d "$B/classes" -x 'META-INF/*'; fi
    done
  fi
done
# Resources: the libraries' (compiled once), each an overlay on those it builds on (support-compat
# under appcompat under design, as Android's merger ranks them), then the app's. aapt2 assigns type
# ids in name order, as the numeric ids of the R.java sources in the tree assume; --stable-ids
# keeps those ids (im/yixin/geo, im/yixin/barcode, nimlib/aop).
A=$B/aapt2
mkdir -p "$A"
LIBS=()
for d in "$B"/aar/*support-compat*/ "$B"/aar/*support-media-compat*/ \
    $(ls -d "$B"/aar/*/ | grep -v -e support-compat -e support-media-compat -e appcompat-v7 -e design) \
    "$B"/aar/*appcompat-v7*/ "$B"/aar/*design*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z=$A/$(basename "$d").zip
    [ -f "$z" ] || aapt2 compile --dir "$d/res" -o "$z"
    LIBS+=(-R "$z")
    PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
rm -f "$A/app.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$A/app.zip"
J=$ROOT/src/main/java
for f in "$J/im/yixin/geo/R.java" "$J/im/yixin/barcode/R.java" "$J/com/netease/nimlib/aop/R.java"; do
  awk '/class [a-z]+ *\{/ { t = $5 } t != "styleable" && / int [A-Za-z0-9_]+ = / {
    v = $NF; sub(";", "", v); if (v !~ /^0x/) v = sprintf("0x%08x", v)
    print "com.netease.bima:" t "/" $5 " = " v }' "$f"
done | sort -u > "$A/ids.txt"
GEN=$B/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
aapt2 link -o "$B/resources.ap_" -I "$FW" --manifest "$ROOT/src/main/AndroidManifest.xml" -A "$ROOT/src/main/assets" \
  "${LIBS[@]}" -R "$A/app.zip" --auto-add-overlay --java "$GEN" --extra-packages "$PKGS" \
  --stable-ids "$A/ids.txt"
for p in timeline coin face; do
  sed 's/class R {/class R2 {/' "$GEN/com/netease/bima/$p/R.java" > "$GEN/com/netease/bima/$p/R2.java"
done
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.netease.bima
PROPS
