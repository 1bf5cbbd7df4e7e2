#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aars: their jars into
# target/classes, their res/ for aapt. Then Debian's aapt v1 builds R.java for the app and the
# libraries, and the resource apk that Robolectric reads (src/test/resources test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=(-S ../src/main/res)
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d classes 2>/dev/null
    done
    if [ -d "$d/res" ]; then
        # aapt v1 reads no <id name="x"/> and no API-30+ attribute such as android:lStar.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup \
    -J generated-sources/r -F resources.ap_
# AppCompat's tinting reads ColorStateListItem_android_lStar: give it the index of the lStar attribute.
find generated-sources/r -name R.java -exec sed -i -E \
    's#^( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' {} +
