#!/usr/bin/env python3
# Writes src/main/res/values/public.xml (and public_ids.xml): pins every resource defined in src/main/res whose name
# stands in the first commit's R classes to the id those classes give it. Run from the project root after adding
# resources: python3 build/genpublic.py
import os,re,glob,collections
ROOT=os.getcwd()+'/src/main/java/com/teldalia/kt/'
files=sorted(glob.glob(ROOT+'loc/R*.java'))+sorted(glob.glob(ROOT+'res/R*.java'))+[ROOT+'common/R.java']
def parse():
    ids=collections.defaultdict(set)
    for f in files:
        t=None
        for line in open(f):
            m=re.search(r'class (\w+)\s*\{',line)
            if m and 'final class R' not in line: t=m.group(1); continue
            m=re.search(r'^\s*(?:public static final int )?(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;',line)
            if m and t and t!='styleable':
                ids[(t,m.group(1))].add((int(m.group(2),0),f.split('/kt/')[1]))
    return ids
RES=os.getcwd()+'/src/main/res/'
ids=parse()
defined=set()
layout_ids=set()
for d in os.listdir(RES):
    base=d.split('-')[0]
    for f in glob.glob(RES+d+'/*'):
        if base=='values':
            if f.endswith('public.xml') or f.endswith('public_ids.xml'): continue
            txt=open(f,encoding='utf-8').read()
            for tag,name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|item|plurals|declare-styleable)\b[^>]*?name="([^"]+)"',txt):
                t={'string-array':'array','integer-array':'array','declare-styleable':'styleable','plurals':'plurals'}.get(tag,tag)
                if tag=='item':
                    m=re.search(r'<item\b[^>]*name="%s"[^>]*type="(\w+)"'%re.escape(name),txt)
                    if not m: continue
                    t=m.group(1)
                defined.add((t,name.replace('.','_') if t=='style' else name))
        else:
            defined.add((base,os.path.basename(f).split('.')[0]))
            if f.endswith('.xml'):
                # ids that only layouts create (@+id) are not pinned: aapt v1 rejects a public id
                # that no values file defines.
                for n in re.findall(r'@\+id/(\w+)',open(f,encoding='utf-8').read()): layout_ids.add(n)
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Pins each resource that the first commit\'s R classes name to the id they give it. -->','<resources>']
n=0
pinned_ids=[]
for (t,name) in sorted(defined):
    # attrs and anims are not pinned: aapt v1 needs attr to be the first type (0x7f01), the R classes give anim 0x7f01, attr 0x7f03.
    if t in ('attr','anim'): continue
    if (t,name) in ids:
        i=min(x[0] for x in ids[(t,name)])
        rn=name
        if t=='style':
            # style names use dots in XML; find the XML name
            pass
        out.append('    <public type="%s" name="%s" id="0x%08x" />'%(t,name,i)); n+=1
for lid in sorted(layout_ids):
    if ('id',lid) in ids and ('id',lid) not in defined:
        out.append('    <public type="id" name="%s" id="0x%08x" />'%(lid,min(x[0] for x in ids[('id',lid)]))); pinned_ids.append(lid)
out.append('</resources>')
open(RES+'values/public_ids.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The ids that layouts create and the first commit\'s R classes name, declared so that public.xml can pin them. -->\n<resources>\n'+''.join('    <item type="id" name="%s" />\n'%n for n in pinned_ids)+'</resources>\n')
open(RES+'values/public.xml','w').write('\n'.join(out)+'\n')
print('pinned',n,'of',len(defined),'defined')
