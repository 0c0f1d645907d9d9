#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, makes R.java and the resource package with Debian's aapt,
# and makes the stand-in server's TLS key pair and the app's trust store.
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/stubs"

res_args=()
packages=()
for scope in main test; do
    [ "$scope" = main ] && classes=$target/classes || classes=$target/test-classes
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$aars/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
            done
        fi
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$extra"

# The stand-in shop server's key pair, trusted by the app's JVM
if [ ! -f "$target/stubs/truststore.p12" ]; then
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
        -ext SAN=dns:shop.example,dns:api.example,dns:app.example,dns:www.shop.example,dns:localhost \
        -keystore "$target/stubs/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias shop -keystore "$target/stubs/server.p12" -storepass changeit \
        -file "$target/stubs/server.cer"
    keytool -importcert -noprompt -alias shop -file "$target/stubs/server.cer" \
        -keystore "$target/stubs/truststore.p12" -storetype PKCS12 -storepass changeit
fi
