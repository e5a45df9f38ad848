#!/bin/sh
# Unpacks the AARs copied to $1/aars/main and runs Debian's aapt over the app's resources and
# theirs, so that R exists for the app (com.welrenia.ticket.waterpark and com.welrenia.ticket.fw)
# and for every AAR package. Debian's aapt predates two aapt2 forms the AARs use: <id name=".."/>
# is rewritten as <item type="id">, and the API 31 attribute android:lStar is dropped.
# Usage: aapt.sh BUILD_DIR ASSETS_DIR FRAMEWORK_RES_APK
set -e
build=$1 assets=$2 framework=$3 base=$(cd "$(dirname "$0")" && pwd)
cd "$build/aars/main"
res="" packages=com.welrenia.ticket.fw
for aar in *.aar; do
    mkdir -p "$aar.d"
    (cd "$aar.d" && jar xf "../$aar" classes.jar res AndroidManifest.xml R.txt)
    [ -s "$aar.d/R.txt" ] && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar.d/AndroidManifest.xml")
    [ -n "$(find "$aar.d" -path '*/res/*' -type f)" ] && res="$res -S $aar.d/res"
done
find . -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' -e '/android:lStar/d' {} +
mkdir -p "$build/generated-sources/r"
aapt package -f -m -J "$build/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    --auto-add-overlay -A "$assets" -I "$framework" --extra-packages "$packages" -F "$build/resources.ap_"
