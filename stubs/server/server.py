#!/usr/bin/env python3
"""Stand-in for the servers the app talks to (standard library only).

It answers every server URL the app names (goframework/util/ServerUrls.java) and the third-party
APIs the app and its SDK stand-ins call (SoundCloud, Deezer, Facebook Graph). Start the app with
-Dgoevent.server=http://127.0.0.1:<port>/ : each server root "http://<host>/" then becomes
"http://127.0.0.1:<port>/<host>/", so the first path segment here is the host the app meant.

    python3 stubs/server/server.py [PORT] [--data DIR]      (PORT 8765, DIR stubs/server/data)

Every answer is built from the data folder or from what the app sent before; what is sent is kept
in memory for the life of the server. In data files, {server} stands for the root the server is
reached at (e.g. http://127.0.0.1:8765/). The data is written for a festival around 2026-12-14;
its dates (yyyy-mm-dd) are moved by as many days as today is from that day, so that the festival
is always on now. Unknown paths answer 404.

storage.example/examplefest/2015/ (schedule, images, maps)
  latest/version              first line of data/version
  latest/schedule.zip         schedule_0.sqlite: src/main/assets/schedule.sql + data/schedule.sql
  latest/data-v<N>.zip        data/Design/ and data/Images/ (N from 1 to the version)
  maps/version                first line of data/maps/version
  maps/maps-v<N>.zip          data/maps/map_<id>/: thumbnail.png, then tiles/<z>/<x>/<y>.png
api2.vendor.example/alerts/android/register.php, unregister.php    POST form: keeps the registrations
cdn-api1.vendor.example/alerts/<event>/alert-<id>/lang-<n>/   the alert's page (data/alerts.json)
api1.vendor.example/ (event examplefest-2015; lang-<n> is the language index)
  photos/<event>/list/lang-<n>/                       album XML (data/photos.json + uploads)
  photos/<event>/album-<id>/pictures/list/lang-<n>/   photo XML of an album (an empty id: the first
                                                      album open to uploads)
  photos/<event>/album-<id>/pictures/add/             POST multipart image/title/copyright: the photo
                                                      joins the album (an empty id: the first album
                                                      open to uploads); uploads/<n>.jpg serves it
  videos/<event>/list/lang-<n>/                       video XML (data/videos.json)
  forms/<event>/form-0/lang-<n>/                      GET data/form.html; POST keeps the answer
  pubs/<event>/list/                                  pub XML (data/pubs.json), Last-Modified, 304
                                                      on If-Modified-Since
  pubs/<event>/pub-<id>/view/lang-<n>/                counts a display of the pub
  pubs/<event>/pub-<id>/url/lang-<n>/                 302 to the pub's link (a tap on the pub)
  twitter/<event>/list/userId-<id>|search-<term>/limit-<n>/   JSON of data/twitter.json tweets
  news/<event>/rss/lang-<n>/                          RSS 2.0 of data/news.json
  podcasts/<event>/list/lang-<n>/                     podcast XML (<music .../>) of data/podcasts.json
api3.vendor.example/ (POST form with auth_type and auth_token = Base64 of {"user_id",...})
  account/<event>/user/                               {"upid": N}, one upid per user_id
  account/<event>/user-<upid>/favorites/list/         the user's favourites + Gc-Reference-Date
  account/<event>/user-<upid>/favorites/update/       applies data=[{object_id,object_type,delta,
                                                      is_favorite}], then answers as list
  musicrecommender/<event>/user-<upid>/likes/         {"facebook_likes"} = music of data/facebook.json
  musicrecommender/<event>[/user-<upid>]/recommendations/   schedule artists scored against the
                                                      likes and the favourite artists' tags
images.storage.example/<event>/4822f8bd/mobile/<key>.jpg   data/Images/<key>.jpg
api.soundcloud.com/ resolve.json (302 to the resource), tracks/<id>, playlists/<id>, users/<id>,
  users/<id>/tracks, tracks/<id>/stream; i1.sndcdn.com/ images    (data/soundcloud.json)
api.deezer.com/ user/me, track/<id>, artist/<id>/top, artist/<id>/radio, album/<id>,
  playlist/<id>/tracks, radio/<id>/tracks                          (data/deezer.json)
graph.facebook.com/ me, me/music, me/friends, POST me/feed, <id>/picture   (data/facebook.json)
radio.example/<name>          a live radio's now-playing XML (<live>, data/live.json)
files.example/<name>          data/files/<name> (pictures and audio named by the other answers)
<host>/<path>                 data/web/<host>/<path>.html (pages the configuration points at)
"""

import argparse
import base64
import datetime
import email.parser
import email.policy
import email.utils
import io
import json
import os
import re
import sqlite3
import tempfile
import threading
import time
import xml.etree.ElementTree as ET
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SCHEMA = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'schedule.sql')
DATA = os.path.join(HERE, 'data')
EVENT = 'examplefest-2015'

# What the app sent, kept in memory.
lock = threading.RLock()
registrations = {}   # registration_id -> form fields
upids = {}           # facebook user_id -> upid
favourites = {}      # upid -> {(object_type, object_id): (timestamp s, is_favorite)}
uploads = {}         # album id -> [photo dict]
pub_views = {}       # pub id -> displays
form_answers = []    # form fields
feed_posts = []      # Facebook posts

ROUTES = []


def route(method, pattern):
    def add(handler):
        ROUTES.append((method, re.compile(pattern + '$'), handler))
        return handler
    return add


class Reply(Exception):
    """An answer other than 200, raised from a handler."""

    def __init__(self, status, body='', ctype='text/plain; charset=utf-8', headers=None):
        Exception.__init__(self, status)
        self.status, self.body, self.ctype, self.headers = status, body, ctype, headers or {}


def json_reply(status, answer):
    return Reply(status, json.dumps(answer), 'application/json')


# ---------------------------------------------------------------------------------------------
# Data folder

def data_path(*parts):
    """A path inside the data folder; a name leading out of it is not found."""
    path = os.path.realpath(os.path.join(DATA, *parts))
    if not path.startswith(os.path.realpath(DATA) + os.sep):
        raise Reply(404, 'not found')
    return path


def read_bytes(*parts):
    path = data_path(*parts)
    if not os.path.isfile(path):
        raise Reply(404, 'not found')
    with open(path, 'rb') as f:
        return f.read()


def dated(text):
    """The text with its dates moved from the day the data is written for to today."""
    shift = datetime.date.today() - datetime.date(2026, 12, 14)
    return re.sub(r'\b(\d{4})-(\d{2})-(\d{2})\b',
                  lambda m: (datetime.date(*map(int, m.groups())) + shift).isoformat(), text)


def load_json(name):
    return json.loads(dated(read_bytes(name).decode('utf-8')))


def first_line_int(*parts):
    return int(read_bytes(*parts).decode('utf-8').split()[0])


def file_url(req, name):
    return req.root + 'files.example/' + name if name else None


def build_schedule(req, path):
    """Creates the schedule database at path (or ':memory:') from the schema and the data rows."""
    db = sqlite3.connect(path)
    with open(SCHEMA, encoding='utf-8') as f:
        db.executescript(f.read())
    db.executescript(dated(read_bytes('schedule.sql').decode('utf-8')).replace('{server}', req.root))
    db.commit()
    return db


def zip_of(entries):
    """Zip bytes of (name, bytes) entries in the given order; a name ending in / is a folder."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries:
            z.writestr(name, data)
    return buf.getvalue()


def folder_entries(folder, prefix):
    """(name, bytes) of the files under a data folder, sorted, named prefix + relative path."""
    root = data_path(folder)
    entries = []
    for top, dirs, files in os.walk(root):
        dirs.sort()
        for name in sorted(files):
            path = os.path.join(top, name)
            with open(path, 'rb') as f:
                entries.append((prefix + os.path.relpath(path, root).replace(os.sep, '/'), f.read()))
    return entries


def xml_doc(root):
    return ET.tostring(root, encoding='utf-8', xml_declaration=True)


def xml_attrs(**attrs):
    return {k: ('true' if v is True else 'false' if v is False else str(v)) for k, v in attrs.items()
            if v is not None}


def now_text():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def parse_text_time(text):
    """A data date-time 'yyyy-MM-dd HH:mm:ss', taken as UTC."""
    return datetime.datetime.strptime(text, '%Y-%m-%d %H:%M:%S').replace(tzinfo=datetime.timezone.utc)


# ---------------------------------------------------------------------------------------------
# Schedule, images and maps

S3 = r'storage\.example/examplefest/2015/'


@route('GET', S3 + 'latest/version')
def latest_version(req):
    return '%d\n' % first_line_int('version')


@route('GET', S3 + r'latest/schedule\.zip')
def schedule_zip(req):
    fd, path = tempfile.mkstemp(suffix='.sqlite')
    os.close(fd)
    try:
        build_schedule(req, path).close()
        with open(path, 'rb') as f:
            return zip_of([('schedule_0.sqlite', f.read())]), 'application/zip'
    finally:
        os.remove(path)


@route('GET', S3 + r'latest/data-v(\d+)\.zip')
def data_zip(req, n):
    if not 1 <= int(n) <= first_line_int('version'):
        raise Reply(404, 'no such version')
    return zip_of(folder_entries('Design', 'Design/') + folder_entries('Images', 'Images/')), 'application/zip'


@route('GET', S3 + 'maps/version')
def maps_version(req):
    return '%d\n' % first_line_int('maps', 'version')


@route('GET', S3 + r'maps/maps-v(\d+)\.zip')
def maps_zip(req, n):
    if not 1 <= int(n) <= first_line_int('maps', 'version'):
        raise Reply(404, 'no such version')
    entries = []
    for name in sorted(os.listdir(data_path('maps'))):
        if re.match(r'map_\d+$', name):
            # The app clears a map's folder on its thumbnail and its tiles on the tiles/ entry.
            entries.append((name + '/thumbnail.png', read_bytes('maps', name, 'thumbnail.png')))
            entries.append((name + '/tiles/', b''))
            entries += folder_entries(os.path.join('maps', name, 'tiles'), name + '/tiles/')
    return zip_of(entries), 'application/zip'


@route('GET', r'images\.storage\.example/' + EVENT + r'/4822f8bd/mobile/([^/]+)\.jpg')
def mobile_image(req, key):
    return read_bytes('Images', key + '.jpg'), 'image/jpeg'


# ---------------------------------------------------------------------------------------------
# Alerts

@route('POST', r'api2\.vendor\.example/alerts/android/register\.php')
def alert_register(req):
    form = req.form()
    if not form.get('registration_id'):
        raise Reply(400, 'registration_id missing')
    with lock:
        registrations[form['registration_id']] = form
    return 'registered\n'


@route('POST', r'api2\.vendor\.example/alerts/android/unregister\.php')
def alert_unregister(req):
    with lock:
        registrations.pop(req.form().get('registration_id'), None)
    return 'unregistered\n'


@route('GET', r'cdn-api1\.vendor\.example/alerts/' + EVENT + r'/alert-([^/]+)/lang-(\d+)/.*')
def alert_page(req, alert_id, lang):
    alert = next((a for a in load_json('alerts.json')['alerts'] if a['id'] == alert_id), None)
    if alert is None:
        raise Reply(404, 'no such alert')
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>'
            % (alert['title'], alert['title'], alert['html']), 'text/html; charset=utf-8')


# ---------------------------------------------------------------------------------------------
# Photos, videos, form

API1 = r'api1\.vendor\.example/'


def albums_with_uploads():
    albums = load_json('photos.json')['albums']
    with lock:
        for album in albums:
            album['photos'] = album['photos'] + uploads.get(album['id'], [])
    return albums


def photo_url(req, photo):
    if 'file' in photo:
        return file_url(req, photo['file'])
    return req.root + 'api1.vendor.example/photos/%s/uploads/%s.jpg' % (EVENT, photo['id'])


@route('GET', API1 + 'photos/' + EVENT + r'/list/lang-(\d+)/.*')
def album_list(req, lang):
    root = ET.Element('albums')
    for a in albums_with_uploads():
        ET.SubElement(root, 'album', xml_attrs(id=a['id'], title=a['title'], subtitle=a['subtitle'],
                                               image=file_url(req, a.get('image')), canUpload=a['canUpload'],
                                               canComment=a['canComment'], nbPhotos=len(a['photos'])))
    return xml_doc(root), 'text/xml; charset=utf-8'


@route('GET', API1 + 'photos/' + EVENT + r'/album-([^/]*)/pictures/list/lang-(\d+)/.*')
def album_pictures(req, album_id, lang):
    album = next((a for a in albums_with_uploads() if a['id'] == album_id or (not album_id and a['canUpload'])), None)
    if album is None:
        raise Reply(404, 'no such album')
    root = ET.Element('photos')
    for p in album['photos']:
        url = photo_url(req, p)
        ET.SubElement(root, 'photo', xml_attrs(id=p['id'], title=p['title'], copyright=p['copyright'],
                                               photoURL=url, thumbnailURL=url, datetime=p['datetime']))
    return xml_doc(root), 'text/xml; charset=utf-8'


@route('POST', API1 + 'photos/' + EVENT + r'/album-([^/]*)/pictures/add/.*')
def album_add(req, album_id):
    albums = load_json('photos.json')['albums']
    album = next((a for a in albums if a['id'] == album_id or (not album_id and a['canUpload'])), None)
    if album is None:
        raise Reply(404, 'no such album')
    if not album['canUpload']:
        raise Reply(403, 'this album takes no uploads')
    parts = req.multipart()
    if not parts.get('image'):
        raise Reply(400, 'image missing')
    with lock:
        known = [int(p['id']) for a in albums_with_uploads() for p in a['photos']]
        photo = {'id': str(max(known + [0]) + 1), 'title': parts.get('title', b'').decode('utf-8'),
                 'copyright': parts.get('copyright', b'').decode('utf-8'), 'datetime': now_text(),
                 'data': parts['image']}
        uploads.setdefault(album['id'], []).append(photo)
    return 'photo %s added to album %s\n' % (photo['id'], album['id'])


@route('GET', API1 + 'photos/' + EVENT + r'/uploads/(\d+)\.jpg')
def uploaded_photo(req, photo_id):
    with lock:
        for photos in uploads.values():
            for p in photos:
                if p['id'] == photo_id:
                    return p['data'], 'image/jpeg'
    raise Reply(404, 'no such photo')


@route('GET', API1 + 'videos/' + EVENT + r'/list/lang-(\d+)/.*')
def video_list(req, lang):
    root = ET.Element('videos')
    for v in load_json('videos.json')['videos']:
        ET.SubElement(root, 'video', xml_attrs(id=v['id'], title=v['title'], copyright=v['copyright'],
                                               videoURL=v['videoURL'], videoThumbnail=file_url(req, v['thumbnail']),
                                               datetime=v['datetime'], hostedBy=v['hostedBy']))
    return xml_doc(root), 'text/xml; charset=utf-8'


@route('GET', API1 + 'forms/' + EVENT + r'/form-0/lang-(\d+)/.*')
def form_page(req, lang):
    return read_bytes('form.html'), 'text/html; charset=utf-8'


@route('POST', API1 + 'forms/' + EVENT + r'/form-0/lang-(\d+)/.*')
def form_answer(req, lang):
    with lock:
        form_answers.append(req.form())
        count = len(form_answers)
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>Thank you</title></head>'
            '<body><h1>Thank you!</h1><p>Your answer is saved (%d so far).</p></body></html>' % count,
            'text/html; charset=utf-8')


# ---------------------------------------------------------------------------------------------
# Pubs, Twitter, news, podcasts

@route('GET', API1 + 'pubs/' + EVENT + r'/list/.*')
def pub_list(req):
    pubs = load_json('pubs.json')
    names = ['pubs.json'] + [os.path.join('files', i[k]) for p in pubs['pubs'] for i in p['images']
                             for k in ('image_hdpi', 'image_mdpi') if i.get(k)]
    modified = int(max(os.path.getmtime(data_path(n)) for n in names))
    since = req.headers.get('If-Modified-Since')
    if since:
        try:
            if modified <= email.utils.parsedate_to_datetime(since).timestamp():
                raise Reply(304, headers={'Last-Modified': email.utils.formatdate(modified, usegmt=True)})
        except (TypeError, ValueError):
            pass
    root = ET.Element('pubs', xml_attrs(displayTime=pubs['displayTime'], timeBetweenDisplays=pubs['timeBetweenDisplays']))
    for p in pubs['pubs']:
        pub = ET.SubElement(root, 'pub', xml_attrs(id=p['id'], weight=p['weight']))
        for i in p['images']:
            ET.SubElement(pub, 'image', xml_attrs(lang=i['lang'], image_hdpi=file_url(req, i['image_hdpi']),
                                                  image_mdpi=file_url(req, i.get('image_mdpi'))))
    return xml_doc(root), 'text/xml; charset=utf-8', {'Last-Modified': email.utils.formatdate(modified, usegmt=True)}


@route('GET', API1 + 'pubs/' + EVENT + r'/pub-(\d+)/view/lang-(\d+)/.*')
def pub_view(req, pub_id, lang):
    if not any(str(p['id']) == pub_id for p in load_json('pubs.json')['pubs']):
        raise Reply(404, 'no such pub')
    with lock:
        pub_views[pub_id] = pub_views.get(pub_id, 0) + 1
        return 'pub %s displayed %d times\n' % (pub_id, pub_views[pub_id])


@route('GET', API1 + 'pubs/' + EVENT + r'/pub-(\d+)/url/lang-(\d+)/.*')
def pub_link(req, pub_id, lang):
    pub = next((p for p in load_json('pubs.json')['pubs'] if str(p['id']) == pub_id), None)
    if pub is None:
        raise Reply(404, 'no such pub')
    raise Reply(302, '', headers={'Location': pub['url']})


@route('GET', API1 + 'twitter/' + EVENT + r'/list/(userId|search)-([^/]*)/limit-(\d+)/.*')
def twitter_list(req, kind, value, limit):
    value = unquote_plus(value)
    tweets = [t for t in load_json('twitter.json')['tweets']
              if (str(t['user_id']) == value if kind == 'userId' else value.lower() in t['text'].lower())]
    tweets.sort(key=lambda t: t['created_at'], reverse=True)
    results = [{'id': t['id'], 'user_id': t['user_id'], 'user': t['user'], 'text': t['text'],
                'user_image_url': file_url(req, t['image']),
                'created_at': parse_text_time(t['created_at']).strftime('%a %b %d %H:%M:%S +0000 %Y')}
               for t in tweets[:int(limit)]]
    return json.dumps({'results': results}), 'application/json'


@route('GET', API1 + 'news/' + EVENT + r'/rss/lang-(\d+)/.*')
def news_rss(req, lang):
    news = load_json('news.json')
    rss = ET.Element('rss', {'version': '2.0', 'xmlns:content': 'http://purl.org/rss/1.0/modules/content/',
                             'xmlns:media': 'http://search.yahoo.com/mrss/'})
    channel = ET.SubElement(rss, 'channel')
    for tag in ('title', 'link', 'description'):
        ET.SubElement(channel, tag).text = news[tag]
    for n in sorted(news['items'], key=lambda i: i['date'], reverse=True):
        item = ET.SubElement(channel, 'item')
        for tag, key in (('title', 'title'), ('link', 'link'), ('guid', 'guid'), ('description', 'description'),
                         ('content:encoded', 'content')):
            ET.SubElement(item, tag).text = n[key]
        ET.SubElement(item, 'pubDate').text = email.utils.format_datetime(parse_text_time(n['date']))
        if n.get('image'):
            ET.SubElement(item, 'enclosure', {'url': file_url(req, n['image']), 'type': 'image/jpeg'})
            ET.SubElement(item, 'media:thumbnail', {'url': file_url(req, n['image'])})
    return xml_doc(rss), 'application/rss+xml; charset=utf-8'


@route('GET', API1 + 'podcasts/' + EVENT + r'/list/lang-(\d+)/.*')
def podcast_list(req, lang):
    podcasts = load_json('podcasts.json')
    root = ET.Element('podcast', {'title': podcasts['title']})
    for e in podcasts['episodes']:
        ET.SubElement(root, 'music', xml_attrs(title=e['title'], subtitle=e['subtitle'], url=file_url(req, e['file']),
                                               thumbnail=file_url(req, e['thumbnail']), duration=e['duration']))
    return xml_doc(root), 'text/xml; charset=utf-8'


@route('GET', r'radio\.example/([\w-]+)')
def live_info(req, name):
    live = load_json('live.json')['radios'].get(name)
    if live is None:
        raise Reply(404, 'no such radio')
    root = ET.Element('live', xml_attrs(version=live['version'], active=live['active']))
    for tag in ('title', 'artist'):
        ET.SubElement(root, tag).text = live[tag]
    if live['cover']:
        ET.SubElement(root, 'cover').text = file_url(req, live['cover'])
    return xml_doc(root), 'text/xml; charset=utf-8'


# ---------------------------------------------------------------------------------------------
# Account, favourites, music recommender

API3 = r'api3\.vendor\.example/'


def auth_user(req):
    """The Facebook user id of the request's auth_token (Base64 of {"user_id",...}), else 401."""
    form = req.form()
    try:
        user = json.loads(base64.b64decode(form['auth_token']).decode('utf-8'))
        return form, str(user['user_id'])
    except (KeyError, ValueError, TypeError):
        raise json_reply(401, {'error': 'bad auth_token'})


def auth_upid(req, upid):
    form, user_id = auth_user(req)
    with lock:
        if upids.get(user_id) != int(upid):
            raise json_reply(403, {'error': 'upid of another user'})
    return form


@route('POST', API3 + 'account/' + EVENT + '/user/')
def account_user(req):
    form, user_id = auth_user(req)
    with lock:
        upid = upids.setdefault(user_id, len(upids) + 1)
    return json.dumps({'upid': upid}), 'application/json'


def favourites_answer(upid):
    with lock:
        stored = favourites.get(upid, {})
        rows = [{'object_type': k[0], 'object_id': k[1], 'timestamp': ts}
                for k, (ts, is_favorite) in sorted(stored.items()) if is_favorite]
    return json.dumps(rows), 'application/json', {'Gc-Reference-Date': str(int(time.time()))}


@route('POST', API3 + 'account/' + EVENT + r'/user-(\d+)/favorites/list/')
def favourites_list(req, upid):
    auth_upid(req, upid)
    return favourites_answer(int(upid))


@route('POST', API3 + 'account/' + EVENT + r'/user-(\d+)/favorites/update/')
def favourites_update(req, upid):
    form = auth_upid(req, upid)
    try:
        actions = json.loads(form['data'])
    except (KeyError, ValueError):
        raise json_reply(400, {'error': 'bad data'})
    now = int(time.time())
    with lock:
        stored = favourites.setdefault(int(upid), {})
        for a in actions:
            key, ts = (int(a['object_type']), int(a['object_id'])), now - int(a['delta'])
            # The latest action on an object wins.
            if key not in stored or stored[key][0] <= ts:
                stored[key] = (ts, bool(int(a['is_favorite'])))
    return favourites_answer(int(upid))


def facebook_music():
    return [m['name'] for m in load_json('facebook.json')['me']['music']]


@route('POST', API3 + 'musicrecommender/' + EVENT + r'/user-(\d+)/likes/')
def recommender_likes(req, upid):
    form = auth_upid(req, upid)
    try:
        json.loads(form['data'])['facebook_user']['access_token']
    except (KeyError, ValueError, TypeError):
        raise json_reply(400, {'error': 'no facebook access token'})
    return json.dumps({'facebook_likes': [{'name': n} for n in facebook_music()]}), 'application/json'


@route('POST', API3 + 'musicrecommender/' + EVENT + r'(?:/user-(\d+))?/recommendations/')
def recommendations(req, upid):
    form = auth_upid(req, upid) if upid else req.form()
    try:
        data = json.loads(form['data'])
        likes = [l['name'] for l in data.get('facebook_likes', [])]
        favourite_ids = {int(f['id']) for f in data['favorites'] if int(f['type']) == 2}
    except (KeyError, ValueError, TypeError):
        raise json_reply(400, {'error': 'bad data'})
    db = build_schedule(req, ':memory:')
    tag_titles = dict(db.execute('SELECT _id, title FROM Tags WHERE object_type = 2'))
    artists = {}
    for aid, title, style, tags in db.execute('SELECT _id, title, style, tags FROM Artists'):
        artists[aid] = (title, style, {int(t) for t in (tags or '').split(',') if t})
    db.close()
    liked = {l.lower(): l for l in likes}
    found = []
    for aid, (title, style, tags) in sorted(artists.items()):
        if aid in favourite_ids:
            continue
        score, perfect, origins = 0, False, []
        if title.lower() in liked:
            score, perfect = score + 3, True
            origins.append({'title': liked[title.lower()], 'origin': 'facebook'})
        for word in sorted({w.lower() for w in [style] + [tag_titles.get(t) for t in tags] if w}):
            if word in liked:
                score += 1
                origins.append({'title': liked[word], 'origin': 'facebook'})
        for fid in sorted(favourite_ids & set(artists)):
            shared = tags & artists[fid][2]
            if shared:
                score += len(shared)
                origins.append({'title': artists[fid][0], 'origin': 'favorites', 'id': fid, 'type': 2})
        if score:
            found.append({'id': aid, 'type': 2, 'title': title, 'score': score, 'perfect_match': perfect, 'from': origins})
    best = max([r['score'] for r in found] + [1])
    for r in found:
        r['score'] = round(r['score'] / float(best), 2)
    found.sort(key=lambda r: (-r['score'], r['title']))
    return json.dumps({'recommendations': found}), 'application/json'


# ---------------------------------------------------------------------------------------------
# SoundCloud

def sc_missing():
    return json_reply(404, {'errors': [{'error_message': '404 - Not Found'}]})


def soundcloud():
    sc = load_json('soundcloud.json')
    return ({u['id']: u for u in sc['users']}, {t['id']: t for t in sc['tracks']}, {p['id']: p for p in sc['playlists']})


def sc_image(req, kind, name):
    if not name:
        return None
    stem, ext = os.path.splitext(name)
    return req.root + 'i1.sndcdn.com/%s-%s-large%s' % (kind, stem, ext)


def sc_user(req, u):
    return {'id': u['id'], 'kind': 'user', 'permalink': u['permalink'], 'username': u['username'],
            'permalink_url': 'https://soundcloud.com/' + u['permalink'], 'avatar_url': sc_image(req, 'avatars', u['avatar'])}


def sc_track(req, t, users):
    user = users[t['user']]
    return {'id': t['id'], 'kind': 'track', 'title': t['title'], 'permalink': t['permalink'], 'duration': t['duration'],
            'permalink_url': 'https://soundcloud.com/%s/%s' % (user['permalink'], t['permalink']),
            'stream_url': req.root + 'api.soundcloud.com/tracks/%d/stream' % t['id'],
            'artwork_url': sc_image(req, 'artworks', t['artwork']), 'user': sc_user(req, user)}


def sc_client(req):
    if not req.query().get('client_id'):
        raise json_reply(401, {'errors': [{'error_message': '401 - Unauthorized'}]})


@route('GET', r'api\.soundcloud\.com/resolve(?:\.json)?')
def sc_resolve(req):
    sc_client(req)
    users, tracks, playlists = soundcloud()
    m = re.match(r'https?://(?:www\.)?soundcloud\.com/([^/?]+)(?:/([^/?]+))?(?:/([^/?]+))?/?$', req.query().get('url', ''))
    user = m and next((u for u in users.values() if u['permalink'] == m.group(1)), None)
    if not user:
        raise sc_missing()
    if m.group(2) is None:
        target = 'users/%d' % user['id']
    elif m.group(2) == 'tracks' and m.group(3) is None:
        target = 'users/%d/tracks' % user['id']
    else:
        found = (playlists if m.group(2) == 'sets' else tracks).values()
        permalink = m.group(3) if m.group(2) == 'sets' else m.group(2)
        item = next((i for i in found if i['user'] == user['id'] and i['permalink'] == permalink), None)
        if not item or (m.group(2) != 'sets' and m.group(3)):
            raise sc_missing()
        target = '%s/%d' % ('playlists' if m.group(2) == 'sets' else 'tracks', item['id'])
    location = req.root + 'api.soundcloud.com/%s.json?client_id=%s' % (target, req.query()['client_id'])
    raise Reply(302, json.dumps({'status': '302 - Found', 'location': location}), 'application/json', {'Location': location})


@route('GET', r'api\.soundcloud\.com/(users|tracks|playlists)/(\d+)(?:\.json)?')
def sc_resource(req, kind, item_id):
    sc_client(req)
    users, tracks, playlists = soundcloud()
    item = {'users': users, 'tracks': tracks, 'playlists': playlists}[kind].get(int(item_id))
    if not item:
        raise sc_missing()
    if kind == 'users':
        answer = sc_user(req, item)
    elif kind == 'tracks':
        answer = sc_track(req, item, users)
    else:
        answer = {'id': item['id'], 'kind': 'playlist', 'title': item['title'], 'user': sc_user(req, users[item['user']]),
                  'permalink_url': 'https://soundcloud.com/%s/sets/%s' % (users[item['user']]['permalink'], item['permalink']),
                  'tracks': [sc_track(req, tracks[t], users) for t in item['tracks']]}
    return json.dumps(answer), 'application/json'


@route('GET', r'api\.soundcloud\.com/users/(\d+)/tracks(?:\.json)?')
def sc_user_tracks(req, user_id):
    sc_client(req)
    users, tracks, playlists = soundcloud()
    if int(user_id) not in users:
        raise sc_missing()
    return json.dumps([sc_track(req, t, users) for t in tracks.values() if t['user'] == int(user_id)]), 'application/json'


@route('GET', r'api\.soundcloud\.com/tracks/(\d+)/stream')
def sc_stream(req, track_id):
    track = soundcloud()[1].get(int(track_id))
    if not track:
        raise Reply(404, 'no such track')
    return read_bytes('files', track['audio']), 'audio/wav'


@route('GET', r'i1\.sndcdn\.com/(?:artworks|avatars)-(.+)-(?:large|t300x300)(\.\w+)')
def sc_picture(req, stem, ext):
    return read_bytes('files', stem + ext), 'image/png' if ext == '.png' else 'image/jpeg'


# ---------------------------------------------------------------------------------------------
# Deezer

def deezer_error(message, kind='DataException', code=800):
    return json.dumps({'error': {'type': kind, 'message': message, 'code': code}}), 'application/json'


@route('GET', r'api\.deezer\.com/(.+)')
def deezer(req, path):
    dz = load_json('deezer.json')
    artists = {a['id']: a for a in dz['artists']}
    albums = {a['id']: a for a in dz['albums']}
    tracks = {t['id']: t for t in dz['tracks']}

    def artist_json(a):
        return {'id': a['id'], 'name': a['name'], 'picture': file_url(req, a['picture']),
                'link': 'https://www.deezer.com/artist/%d' % a['id']}

    def album_head(a):
        return {'id': a['id'], 'title': a['title'], 'cover': file_url(req, a['cover']),
                'link': 'https://www.deezer.com/album/%d' % a['id']}

    def track_json(t):
        album = albums[t['album']]
        return {'id': t['id'], 'title': t['title'], 'link': 'https://www.deezer.com/track/%d' % t['id'],
                'duration': t['duration'], 'preview': file_url(req, t['preview']),
                'artist': artist_json(artists[album['artist']]), 'album': album_head(album)}

    def track_list(ids):
        limit = int(req.query().get('nb_items') or req.query().get('limit') or 0) or None
        return json.dumps({'data': [track_json(tracks[i]) for i in ids][:limit], 'total': len(ids)}), 'application/json'

    def of_artist(artist_id):
        return [t['id'] for t in dz['tracks'] if albums[t['album']]['artist'] == artist_id]

    if path == 'user/me':
        if not req.query().get('access_token'):
            return deezer_error('An active access token must be used to query information about the current user',
                                'OAuthException', 200)
        return json.dumps(dz['user']), 'application/json'
    m = re.match(r'(track|artist|album|playlist|radio)/(\d+)(?:/(top|radio|tracks))?$', path)
    if not m:
        raise Reply(404, 'not found')
    kind, item_id, part = m.group(1), int(m.group(2)), m.group(3)
    if kind == 'track' and not part and item_id in tracks:
        return json.dumps(track_json(tracks[item_id])), 'application/json'
    if kind == 'artist' and part in ('top', 'radio') and item_id in artists:
        own = of_artist(item_id)
        # An artist's radio goes on with the other artists' tracks.
        return track_list(own if part == 'top' else own + [t['id'] for t in dz['tracks'] if t['id'] not in own])
    if kind == 'album' and not part and item_id in albums:
        album = albums[item_id]
        answer = dict(album_head(album), available=album['available'], artist=artist_json(artists[album['artist']]),
                      tracks={'data': [track_json(tracks[t['id']]) for t in dz['tracks'] if t['album'] == item_id]})
        return json.dumps(answer), 'application/json'
    lists = {'playlist': dz['playlists'], 'radio': dz['radios']}.get(kind, [])
    found = next((p for p in lists if p['id'] == item_id), None)
    if found and part == 'tracks':
        return track_list(found['tracks'])
    return deezer_error('no data')


# ---------------------------------------------------------------------------------------------
# Facebook Graph

def graph_me(req, params):
    if not params.get('access_token'):
        raise json_reply(400, {'error': {'message': 'An active access token must be used to query information '
                                                    'about the current user.', 'type': 'OAuthException', 'code': 2500}})
    return load_json('facebook.json')['me']


@route('GET', r'graph\.facebook\.com/me')
def graph_profile(req):
    me = graph_me(req, req.query())
    fields = [f for f in req.query().get('fields', '').split(',') if f] or ['id', 'name']
    return json.dumps({f: me[f] for f in ['id'] + fields if f in me}), 'application/json'


@route('GET', r'graph\.facebook\.com/me/(music|friends)')
def graph_edge(req, edge):
    me = graph_me(req, req.query())
    if edge == 'music':
        return json.dumps({'data': me['music'], 'paging': {'cursors': {}}}), 'application/json'
    return json.dumps({'data': [{'id': f} for f in me['friends']], 'summary': {'total_count': len(me['friends'])}}), 'application/json'


@route('POST', r'graph\.facebook\.com/me/feed')
def graph_post(req):
    params = dict(req.query(), **req.form())
    me = graph_me(req, params)
    if not params.get('message') and not params.get('link'):
        raise json_reply(400, {'error': {'message': '(#100) Missing message or attachment', 'type': 'OAuthException',
                                         'code': 100}})
    with lock:
        feed_posts.append({k: v for k, v in params.items() if k != 'access_token'})
        post_id = '%s_%d' % (me['id'], len(feed_posts))
    return json.dumps({'id': post_id}), 'application/json'


@route('GET', r'graph\.facebook\.com/(\d+)/picture')
def graph_picture(req, user_id):
    me = load_json('facebook.json')['me']
    if user_id != me['id']:
        raise Reply(404, 'no picture')
    return read_bytes('files', me['picture']), 'image/png'


# ---------------------------------------------------------------------------------------------
# Files and pages

@route('GET', r'files\.example/([^/]+)')
def data_file(req, name):
    ctype = {'.png': 'image/png', '.jpg': 'image/jpeg', '.wav': 'audio/wav'}.get(os.path.splitext(name)[1],
                                                                                 'application/octet-stream')
    return read_bytes('files', name), ctype


@route('GET', r'([^/]+)/(.+?)/?')
def web_page(req, host, path):
    return read_bytes('web', host, path + '.html'), 'text/html; charset=utf-8'


# ---------------------------------------------------------------------------------------------
# HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = 'GoeventStandIn/1.0'

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def answer(self, method):
        self.root = 'http://%s/' % (self.headers.get('Host') or '%s:%d' % self.server.server_address)
        self._body = None
        path = urlsplit(self.path).path.lstrip('/')
        try:
            for m, pattern, handler in ROUTES:
                match = pattern.match(path)
                if m == method and match:
                    result = handler(self, *match.groups())
                    break
            else:
                raise Reply(404, 'not found')
            if not isinstance(result, tuple):
                result = (result,)
            self.reply(200, *result)
        except Reply as r:
            self.reply(r.status, r.body, r.ctype, r.headers)
        except Exception as e:
            self.reply(500, 'server error: %r\n' % e)
            raise

    def reply(self, status, body, ctype='text/plain; charset=utf-8', headers=None):
        data = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        if status != 304:
            self.wfile.write(data)

    def query(self):
        return {k: v[0] for k, v in parse_qs(urlsplit(self.path).query, keep_blank_values=True).items()}

    def body(self):
        if self._body is None:
            self._body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        return self._body

    def form(self):
        """Fields of an application/x-www-form-urlencoded body."""
        return {k: v[0] for k, v in parse_qs(self.body().decode('utf-8'), keep_blank_values=True).items()}

    def multipart(self):
        """Name -> bytes of the parts of a multipart/form-data body."""
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + self.headers.get('Content-Type', '').encode('latin-1') + b'\r\n\r\n' + self.body())
        if not message.is_multipart():
            raise Reply(400, 'multipart body expected')
        return {part.get_param('name', header='content-disposition'): part.get_payload(decode=True)
                for part in message.iter_parts()}


def main():
    global DATA
    parser = argparse.ArgumentParser(description='Stand-in for the app\'s servers.')
    parser.add_argument('port', nargs='?', type=int, default=8765)
    parser.add_argument('--data', default=DATA, help='data folder (default: %(default)s)')
    args = parser.parse_args()
    DATA = os.path.abspath(args.data)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('Stand-in server on http://127.0.0.1:%d/ (data: %s)' % (args.port, DATA), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == '__main__':
    main()
