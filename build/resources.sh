#!/usr/bin/env bash
# Called by pom.xml (generate-sources): unpacks the AARs, puts their classes on the class path by way of
# the output folders, makes R and the resource table with Debian's aapt 1, writes Robolectric's
# test_config.properties, and makes the backend stand-in's certificate.
set -euo pipefail
base=$1; target=$2; storepass=$3
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/r-app" "$target/classes" "$target/test-classes/com/android/tools"
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  unzip -q "$f" -d "$d"
  # Robolectric's own AARs belong to the tests
  case $(basename "$d") in monitor|espresso-idling-resource) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  # aapt 1 does not read three pieces of newer syntax
  if [ -f "$d/res/values/values.xml" ]; then
    sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[a-z|]*" name="android:/<attr name="android:/g' "$d/res/values/values.xml"
  fi
  [ "$(basename "$d")" = material ] && sed -i 's/"@id\//"@+id\//g' "$d"/res/layout*/*.xml
done
# -S in priority order: the app, then material and appcompat, then the rest
res=(-S "$base/src/main/res"); extra=()
for n in material appcompat $(ls "$aars" | grep -vxE 'material|appcompat'); do
  d=$aars/$n
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # these three packages keep the first commit's hand-made R
  case $pkg in androidx.cardview|androidx.lifecycle.runtime|androidx.navigation.common) ;; *) extra+=("$pkg") ;; esac
done
common=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}")
aapt "${common[@]}" --non-constant-id -J "$gen" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
aapt "${common[@]}" -J "$target/r-app"
cp "$target/r-app/com/zennevex/vmdepartmentapp/R.java" "$gen/com/zennevex/vmdepartmentapp/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zennevex.vmdepartmentapp
PROPS
# the backend stand-in's certificate, one wildcard for every *.example host that the app names
if [ ! -f "$target/truststore.p12" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:*.example -storetype PKCS12 -keystore "$target/backend.p12" -storepass "$storepass" -keypass "$storepass"
  keytool -exportcert -alias backend -keystore "$target/backend.p12" -storepass "$storepass" -file "$target/backend.cer"
  keytool -importcert -noprompt -alias backend -file "$target/backend.cer" -storetype PKCS12 \
    -keystore "$target/truststore.p12" -storepass "$storepass"
fi
