#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR on the class path (its classes into target/classes),
# then aapt makes R.java for the app and the libraries, and target/app.ap_, the resource package Robolectric loads.
set -eu
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/generated-sources/r
res=() packages=() n=0
for aar in $(tr ':' '\n' < $t/classpath.txt | grep '\.aar$'); do
    d=$t/aar/$((n++))
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res/values" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
IFS=:
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -J $t/generated-sources/r -F $t/app.ap_ --extra-packages "${packages[*]}"
