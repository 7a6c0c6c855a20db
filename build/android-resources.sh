#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path and links all resources with aapt.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/classes
extra= ; res=
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; (cd $d && jar xf ../../../$f)
  [ -f $d/classes.jar ] && (cd $T/classes && jar xf ../../$d/classes.jar)
  [ -d $d/res ] && find $d/res -path "*values*" -name "*.xml" -exec sed -i -e "s/<id name=/<item type=\"id\" name=/g" -e "s/<attr format=\"[a-z|]*\" name=\"android:/<attr name=\"android:/g" {} +
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res="$res -S $d/res"; extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f --auto-add-overlay -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${extra#:}" -F $T/resources.ap_
