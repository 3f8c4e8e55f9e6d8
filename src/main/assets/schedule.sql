-- Schema of the schedule database: one SQLite file per language, served as schedule_<index>.sqlite
-- inside latest/schedule.zip and opened read-only by goframework/database/DatabaseManager.
-- It holds every table and column the app's SQL reads.
-- Formats: dates TEXT 'yyyy-MM-dd', times TEXT 'HH:mm:ss', date-times TEXT 'yyyy-MM-dd HH:mm:ss';
-- tags TEXT ',id,id,' (matched with LIKE '%,id,%'); linkN TEXT 'url' or 'label|url'; booleans INTEGER 0/1.

-- Key/value settings (ConfigManager).
CREATE TABLE AppConfiguration (
    config_key TEXT PRIMARY KEY,
    value TEXT
);

-- UI texts by numeric id (TextManager). type: 0 plain, 1/2/3 plural zero/one/other,
-- 4 HTML page, 5 title of an HTML page in a list. A literal \n in value is a line break.
CREATE TABLE Texts (
    foreign_id INTEGER NOT NULL,
    type INTEGER NOT NULL,
    value TEXT,
    PRIMARY KEY (foreign_id, type)
);

-- Tags of events (object_type 0), shows (1) and artists (2); color '#RRGGBB'.
CREATE TABLE Tags (
    _id INTEGER PRIMARY KEY,
    external_id TEXT,
    object_type INTEGER NOT NULL,
    title TEXT,
    color TEXT
);

-- Tags of venues (tag type 4).
CREATE TABLE VenueTags (
    _id INTEGER PRIMARY KEY,
    external_id TEXT,
    title TEXT,
    color TEXT,
    can_associate_shows INTEGER,
    image_suffix TEXT
);

-- Home screen feature (DeepLinkRouter tag) from a date-time on; a NULL date_start is the fallback.
CREATE TABLE MobileHomeScreen (
    date_start TEXT,
    feature_url TEXT
);

-- Offline maps (tiles come from maps/maps-v<N>.zip) and the venues placed on them.
CREATE TABLE Maps (
    _id INTEGER PRIMARY KEY,
    name TEXT,
    show_google_map INTEGER,
    center_latitude REAL,
    center_longitude REAL,
    center_radius INTEGER,
    friends_finder_activated INTEGER,
    sort_order INTEGER
);

CREATE TABLE VenuesLocations (
    map_id INTEGER NOT NULL,
    venue_id INTEGER NOT NULL,
    latitude REAL,
    longitude REAL
);

CREATE TABLE Events (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    subtitle TEXT,
    description TEXT,
    photo_suffix TEXT,
    photo_suffix2 TEXT,
    photo_credit TEXT,
    photo_credit2 TEXT,
    link1 TEXT,
    link2 TEXT,
    link3 TEXT,
    link4 TEXT,
    link5 TEXT,
    link6 TEXT,
    generic1 TEXT,
    generic2 TEXT,
    generic3 TEXT,
    generic4 TEXT,
    generic5 TEXT,
    generic6 TEXT,
    tags TEXT,
    sort_order INTEGER,
    discoverable INTEGER
);

CREATE TABLE Artists (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    subtitle TEXT,
    description TEXT,
    country TEXT,
    style TEXT,
    photo_suffix TEXT,
    photo_suffix2 TEXT,
    photo_credit TEXT,
    photo_credit2 TEXT,
    link1 TEXT,
    link2 TEXT,
    link3 TEXT,
    link4 TEXT,
    link5 TEXT,
    link6 TEXT,
    generic1 TEXT,
    generic2 TEXT,
    generic3 TEXT,
    generic4 TEXT,
    generic5 TEXT,
    generic6 TEXT,
    tags TEXT,
    sort_order INTEGER,
    discoverable INTEGER
);

CREATE TABLE Venues (
    _id INTEGER PRIMARY KEY,
    title TEXT,
    subtitle TEXT,
    description TEXT,
    photo_suffix TEXT,
    photo_suffix2 TEXT,
    photo_credit TEXT,
    photo_credit2 TEXT,
    link1 TEXT,
    link2 TEXT,
    link3 TEXT,
    link4 TEXT,
    link5 TEXT,
    link6 TEXT,
    generic1 TEXT,
    generic2 TEXT,
    generic3 TEXT,
    generic4 TEXT,
    generic5 TEXT,
    generic6 TEXT,
    gps_latitude REAL,
    gps_longitude REAL,
    tags TEXT,
    can_associate_shows INTEGER,
    sort_order INTEGER
);

-- A show is an event (object_type 0) or an artist (object_type 2) at a venue; ref_date is the
-- festival day it belongs to (a show after midnight keeps the day before).
CREATE TABLE Shows (
    _id INTEGER PRIMARY KEY,
    object_type INTEGER NOT NULL,
    object_id INTEGER NOT NULL,
    venue_id INTEGER,
    ref_date TEXT,
    date_start TEXT,
    time_start TEXT,
    date_end TEXT,
    time_end TEXT,
    price TEXT,
    link_ticket TEXT,
    tags TEXT,
    sort_order INTEGER
);

-- Artists performing within an event show.
CREATE TABLE Performances (
    _id INTEGER PRIMARY KEY,
    show_id INTEGER NOT NULL,
    artist_id INTEGER NOT NULL,
    date_start TEXT,
    time_start TEXT
);

-- Shows with the fields of the event or artist they present; tags and sort_order are the show's.
CREATE VIEW ShowsExtended AS
SELECT Shows._id AS _id,
       Shows.object_type AS object_type,
       Shows.object_id AS object_id,
       COALESCE(Events.title, Artists.title) AS object_title,
       COALESCE(Events.subtitle, Artists.subtitle) AS object_subtitle,
       COALESCE(Events.photo_suffix, Artists.photo_suffix) AS object_photo_suffix,
       COALESCE(Events.link1, Artists.link1) AS object_link1,
       COALESCE(Events.link2, Artists.link2) AS object_link2,
       COALESCE(Events.link3, Artists.link3) AS object_link3,
       COALESCE(Events.link4, Artists.link4) AS object_link4,
       COALESCE(Events.link5, Artists.link5) AS object_link5,
       COALESCE(Events.link6, Artists.link6) AS object_link6,
       COALESCE(Events.discoverable, Artists.discoverable) AS object_discoverable,
       Shows.venue_id AS venue_id,
       Shows.ref_date AS ref_date,
       Shows.date_start AS date_start,
       Shows.time_start AS time_start,
       Shows.date_end AS date_end,
       Shows.time_end AS time_end,
       Shows.tags AS tags,
       Shows.sort_order AS sort_order
FROM Shows
LEFT JOIN Events ON Shows.object_type = 0 AND Events._id = Shows.object_id
LEFT JOIN Artists ON Shows.object_type = 2 AND Artists._id = Shows.object_id;
