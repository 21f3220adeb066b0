-- Schema of src/main/assets/databases/sopDB, the database SQLiteAssetHelper copies on first use.
-- Build: rm -f src/main/assets/databases/sopDB && sqlite3 src/main/assets/databases/sopDB < db/sopDB.sql
-- Tables read with a null projection (Event, User, WebApps, dbchangetracker) are read by column
-- index, so their column order matters.
PRAGMA page_size=1024;
CREATE TABLE Event (Eventid TEXT PRIMARY KEY, EventName TEXT, Description TEXT, ImageId TEXT,
  ImageURL TEXT, startdatetime TEXT, enddatetime TEXT);
CREATE TABLE User (UserId TEXT, FirstName TEXT, LastName TEXT, Password TEXT, CompCode TEXT,
  LastLoginDate TEXT, isadmin TEXT, IsCommonLogin TEXT);
CREATE TABLE UserName (UserId TEXT, UserName TEXT);
CREATE TABLE Activity (Eventid TEXT, ActivityId TEXT, ActivityName TEXT, ActvityDesc TEXT,
  ImageId TEXT, ImageURL TEXT, LikeCount INTEGER, PollCount INTEGER, Activitystartdatetime TEXT,
  Activityenddatetime TEXT, PRIMARY KEY (Eventid, ActivityId));
CREATE TABLE EventLikes (UserId TEXT, Eventid TEXT, ActivityID TEXT, id TEXT);
CREATE TABLE Contacts (ContactId TEXT PRIMARY KEY, ContactName TEXT, ContactDesc TEXT,
  ContactNumber TEXT, contactemail TEXT, EventId TEXT);
CREATE TABLE WebApps (WebAppID TEXT PRIMARY KEY, appname TEXT, appdescription TEXT, app_type TEXT,
  app_url TEXT, EventId TEXT);
CREATE TABLE Favorites (UserId TEXT, EventId TEXT, ActivityID TEXT, calEventId TEXT);
CREATE TABLE UserEventPermission (UserId TEXT, EventID TEXT);
CREATE TABLE Location (LocationId TEXT PRIMARY KEY, EventId TEXT, LocationName TEXT,
  Latittude TEXT, Longitude TEXT, Address TEXT, Streetaddress TEXT, City TEXT, State TEXT,
  Pin TEXT, Country TEXT);
CREATE TABLE InfoBooth (eventid INTEGER, infoid INTEGER, infodescription TEXT, infotype TEXT);
CREATE TABLE Notification (notificationid INTEGER, notificationtext TEXT, notificationtype TEXT,
  userid TEXT, eventid TEXT, notificationdatetime TEXT);
CREATE TABLE EventGroupChat (eventgroupchatid INTEGER, senderuserid TEXT, senderusername TEXT,
  eventid TEXT, eventname TEXT, messageid INTEGER, message TEXT, messagedatetime TEXT);
-- Empty: updatePreference inserts a missing row, and every reader treats a missing one as its default.
CREATE TABLE Preferences (preference_id INTEGER PRIMARY KEY, preference_name TEXT,
  checked INTEGER, updated_on TEXT);
CREATE TABLE dbchangetracker (Tablename TEXT, Tablemoddatetime INTEGER);
CREATE TABLE FavouritesProfile (EventId TEXT, ProfileString TEXT);
CREATE TABLE EventAttendees (EventId TEXT, Date TEXT, AttendeesJSON TEXT);
PRAGMA user_version=1;
VACUUM;
