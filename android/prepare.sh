#!/usr/bin/env bash
# Takes the classes and resources out of the libraries that Maven copied to target/libs, then runs Debian's aapt
# over the program's resources (../src/main/res) and the libraries' ones. Gives target/classes (all library
# classes), target/generated-sources/r (an R class for the program and for each library package),
# target/resources.ap_ and com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/target"
top=$(cd ../.. && pwd)

libraries=$(cd libs && md5sum -- *)
if [ "$libraries" != "$(cat unpacked 2>/dev/null)" ]; then
    rm -rf classes res manifests x
    mkdir -p classes/META-INF/services res manifests
    for lib in libs/*; do
        name=$(basename "${lib%.*}")
        rm -rf x && mkdir -p x/classes
        if [[ $lib == *.aar ]]; then
            unzip -q "$lib" -d x/aar
            for jar in x/aar/classes.jar x/aar/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d x/classes; fi
            done
            if [ -d x/aar/res ] && [ -n "$(ls x/aar/res)" ]; then mv x/aar/res "res/$name"; fi
            cp x/aar/AndroidManifest.xml "manifests/$name.xml"
        else
            unzip -q "$lib" -d x/classes
        fi
        # Every library keeps its Kotlin module file under a name of its own; service lists are joined.
        i=0
        for module in x/classes/META-INF/*.kotlin_module; do
            if [ -f "$module" ]; then mv "$module" "x/classes/META-INF/$name-$((i++)).kotlin_module"; fi
        done
        for service in x/classes/META-INF/services/*; do
            if [ -f "$service" ]; then
                cat "$service" >> "classes/META-INF/services/$(basename "$service")" && rm "$service"
            fi
        done
        cp -r x/classes/. classes/
    done
    rm -rf x
    # This aapt knows neither <id name=".."/> nor android:lStar, nor a format given again to a framework attribute.
    find res -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    echo "$libraries" > unpacked
fi

if [ ! -f resources.ap_ ] || [ -n "$(find "$top/src/main/res" "$top/src/main/assets" "$top/src/main/AndroidManifest.xml" unpacked -newer resources.ap_)" ]; then
    packages=$( (sed -n 's/.*package="\([^"]*\)".*/\1/p' manifests/*.xml; printf "%s\n" com.lihang solbevel.solution) | sort -u | paste -sd:)
    libres=()
    for dir in res/*; do libres+=(-S "$dir"); done
    rm -rf generated-sources/r && mkdir -p generated-sources/r
    aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$top/src/main/AndroidManifest.xml" \
        -S "$top/src/main/res" "${libres[@]}" -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$packages" -F resources.ap_
fi

mkdir -p classes/com/android/tools
cat > classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.melsatix.core
EOF
