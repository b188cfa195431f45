#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs that maven-dependency-plugin copied to
target/aars to use, as the Android build would.
  - their classes.jar and libs/*.jar are unzipped into target/classes (on the compile and test class paths);
  - their res is copied with the three text fixes Debian's aapt v1 needs;
  - their manifest entries are merged into src/main/AndroidManifest.xml;
  - aapt makes com.melnebex.R and the R of each library package with resources, and target/resources.ap_;
  - Robolectric's test_config.properties names the merged manifest and the resource package.
Usage: prepare_android.py <project dir> <source output dir>
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

base, src_out = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
aars, work, classes = (os.path.join(target, d) for d in ('aars', 'aar', 'classes'))
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', TOOLS)


def unpack(aar):
    out = os.path.join(work, os.path.basename(aar)[:-4])
    stamp = os.path.join(out, '.done')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in filter(os.path.exists, jars):
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                if not name.endswith('/') and name != 'module-info.class' and not name.startswith('META-INF/versions/'):
                    z.extract(name, classes)
    res = os.path.join(out, 'res')
    if os.path.isdir(res):
        fix_res(res, os.path.join(out, 'res-fixed'))
    open(stamp, 'w').close()
    return out


def fix_res(res, fixed):
    for folder in os.listdir(res):
        os.makedirs(os.path.join(fixed, folder), exist_ok=True)
        for name in os.listdir(os.path.join(res, folder)):
            source, dest = os.path.join(res, folder, name), os.path.join(fixed, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(source, dest)
                continue
            with open(source, encoding='utf-8') as f:
                text = f.read()
            text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
            if not folder.startswith('values'):
                text = text.replace('"@id/', '"@+id/')
            with open(dest, 'w', encoding='utf-8') as f:
                f.write(text)


def strip_tools(element):
    for e in element.iter():
        for key in [k for k in e.attrib if k.startswith('{%s}' % TOOLS)]:
            del e.attrib[key]


def merge_manifests(libraries):
    tree = ET.parse(os.path.join(base, 'src/main/AndroidManifest.xml'))
    root = tree.getroot()
    package = root.get('package')
    application = root.find('application')
    name = '{%s}name' % ANDROID
    seen = {(e.tag, e.get(name)) for e in list(root) + list(application)}
    for lib in libraries:
        path = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        with open(path, encoding='utf-8') as f:
            lib_root = ET.fromstring(f.read().replace('${applicationId}', package))
        entries = [(root, e) for e in lib_root if e.tag in ('uses-permission', 'permission')]
        lib_app = lib_root.find('application')
        if lib_app is not None:
            entries += [(application, e) for e in lib_app]
        for parent, e in entries:
            if e.get('{%s}node' % TOOLS) == 'remove':
                continue
            if (e.tag, e.get(name)) in seen:
                # a component several libraries declare (Firebase's ComponentDiscoveryService) keeps each one's meta-data
                for kept in parent.findall(e.tag):
                    if kept.get(name) == e.get(name):
                        names = {c.get(name) for c in kept}
                        for child in e.findall('meta-data'):
                            if child.get(name) not in names:
                                strip_tools(child)
                                kept.append(child)
                continue
            seen.add((e.tag, e.get(name)))
            strip_tools(e)
            parent.append(e)
    strip_tools(root)
    # Robolectric leaves processName null when <application> holds a <meta-data>, and WorkManager then runs nothing
    application.set('{%s}process' % ANDROID, package)
    out = os.path.join(target, 'android')
    os.makedirs(out, exist_ok=True)
    merged = os.path.join(out, 'AndroidManifest.xml')
    tree.write(merged, encoding='utf-8', xml_declaration=True)
    return merged, package


def main():
    libraries = sorted(unpack(os.path.join(aars, a)) for a in os.listdir(aars) if a.endswith('.aar'))
    merged, package = merge_manifests(libraries)
    res_dirs, packages = [], []
    for lib in libraries:
        fixed = os.path.join(lib, 'res-fixed')
        if not os.path.isdir(fixed):
            continue
        res_dirs.append(fixed)
        lib_package = ET.parse(os.path.join(lib, 'AndroidManifest.xml')).getroot().get('package')
        if lib_package not in packages and lib_package != package and \
                any(d.startswith('values') for d in os.listdir(fixed)):
            packages.append(lib_package)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged, '-I', FRAMEWORK,
               '-J', src_out, '-F', os.path.join(target, 'resources.ap_'),
               '--extra-packages', ':'.join(packages), '-S', os.path.join(base, 'src/main/res')]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    for d in res_dirs:
        command += ['-S', d]
    subprocess.run(command, check=True)
    config = os.path.join(target, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (merged, os.path.join(target, 'resources.ap_'), package))


main()
