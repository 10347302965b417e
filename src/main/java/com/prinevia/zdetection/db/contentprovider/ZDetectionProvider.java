/*
 * Exposes stored threat records and Wi-Fi connection records through a content provider whose URIs
 * all share one authority. onCreate maps each path pattern to a match code, and every entry point
 * switches on that code. query reads through internal_query, and insert and update write through
 * EntityStore or the raw database. delete clears the threat table. Each successful write then
 * notifies the URI picked by getNotifyUri, which is the same URI that query registers its cursors
 * on, so those cursors are told of changes.
 */
package com.prinevia.zdetection.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.text.TextUtils;

import com.prinevia.DatabaseHelper;
import com.prinevia.EntityIterable;
import com.prinevia.EntityStore;
import com.prinevia.EntityTable;
import com.prinevia.SchemaHolder;
import com.prinevia.ThreatCursor;
import com.prinevia.ThreatResponseManager;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.enums.ThreatCategory;
import com.prinevia.zdetection.db.model.Threat;
import com.prinevia.zdetection.db.model.WifiConnection;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zips.Zcloud;

import java.util.Collection;
import java.util.HashSet;

public class ZDetectionProvider extends ContentProvider {

  /**
   * Match codes that uriMatcher returns for the paths registered in onCreate; only their
   * distinctness matters, and the same codes drive every switch in this class.
   */
  private static final int THREATS_ALL = 7;
  private static final int THREATS_ID = 8;
  private static final int THREATS_UUID = 9;
  private static final int THREATS_NETWORK = 11;
  private static final int THREATS_APPS = 13;
  private static final int THREATS_DEVICE = 12;
  private static final int THREATS_WIFI_CONNECTION = 15;
  private static final int THREATS_WIFI_ALL = 14;
  private static final int THREATS_BY_TYPE = 16;

  /**
   * Both are set in onCreate, and the instance methods that match URIs or open the database rely
   * on onCreate having run first.
   */
  public UriMatcher uriMatcher;
  public DatabaseHelper dbHelper;

  static {
    // Runs once when the class is loaded, which is before onCreate builds the DatabaseHelper
    // instance.
    DatabaseHelper.initialize();
  }

  /**
   * Derives the authority from the host package, so each app embedding this code gets its own:
   * package com.example.app gives com.example.app.zdetection.provider. If getPackageName throws,
   * the fixed fallback is used instead.
   */
  public static String getAuthority(Context context) {
    String authority;
    try {
      authority = context.getPackageName() + ".zdetection.provider";
    } catch (Exception e) {
      // Catch any exception and set default value
      authority = "com.prinevia.zdetection.zdetection.provider";
    }
    return authority;
  }

  public static Uri getContentUri(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context));
  }

  public static Uri getContentUriWifi(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/wifi");
  }

  public static Uri getContentUriThreats(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/threats");
  }

  public static Uri getContentUriThreatsNetwork(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/threats/network");
  }

  public static Uri getContentUriThreatsDevice(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/threats/device");
  }

  public static Uri getContentUriThreatsApps(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/threats/apps");
  }

  public static Uri getContentUriThreatsByType(Context context) {
    return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
      getAuthority(context) + "/threats/type");
  }

  /**
   * Picks the URI that a change is announced on and that cursors listen on. The full,
   * single-threat and by-type threat URIs collapse to /threats, and both Wi-Fi URIs collapse to
   * /wifi. The category URIs and anything unmatched fall back to the bare authority URI.
   */
  public final Uri getNotifyUri(Uri uri) {
    switch (uriMatcher.match(uri)) {
      case THREATS_ALL:
      case THREATS_ID:
      case THREATS_UUID:
      case THREATS_BY_TYPE:
        return getContentUriThreats(getContext());
      case THREATS_WIFI_ALL:
      case THREATS_WIFI_CONNECTION:
        return getContentUriWifi(getContext());
      default:
        return getContentUri(getContext());
    }
  }

  /**
   * Performs the write for insert without notifying; insert does that afterwards. Any of the four
   * threat shapes inserts a Threat row, ignoring the id, uuid or type in the path, and returns a
   * URI naming the new row id, e.g. id 42 gives .../threats/id/42.
   */
  public final Uri insertRow(Uri uri, ContentValues contentValues) {
    long id;
    switch (uriMatcher.match(uri)) {
      case THREATS_ALL:
      case THREATS_ID:
      case THREATS_UUID:
      case THREATS_BY_TYPE:
        // The forensic JSON is replaced with ThreatCursor.normalizeJson's result before storing,
        // so rows inserted here hold the normalized form.
        String forensic = contentValues.getAsString("threatForensicJSON");
        String normalizedForensic = ThreatCursor.normalizeJson(forensic);
        contentValues.put("threatForensicJSON", normalizedForensic);

        EntityStore store = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getWritableDatabase());
        id = store.insertValues(Threat.class, contentValues);
        return Uri.parse(getContentUriThreats(getContext()) + "/id/" + id);
      // The returned Wi-Fi URI comes from the bssid in the supplied values, not from a row id,
      // e.g. bssid aa:bb:cc:dd:ee:ff gives .../wifi/bssid/aa:bb:cc:dd:ee:ff.
      case THREATS_WIFI_ALL:
        EntityStore wifiStore = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getWritableDatabase());
        wifiStore.insertValues(WifiConnection.class, contentValues);
        return Uri.parse(getContentUriWifi(getContext()) + "/bssid/" + contentValues.getAsString("bssid"));
      default:
        // Category, single Wi-Fi and unmatched URIs land here. The exception leaves insert as
        // well, because insert only catches SQLiteConstraintException.
        throw new RuntimeException("Uri " + uri + " does not allow inserts");
    }
  }

  public final void notifyChange(Uri notifyUri) {
    getContext().getContentResolver().notifyChange(notifyUri, null);
  }

  /**
   * Only the full /threats URI allows deletion, and it removes every Threat row regardless of
   * selection and selectionArgs. Rows are read through an EntityIterable and deleted one entity at
   * a time, with each one counted. The iterable is closed in the finally block even when a
   * deletion throws. Any other URI throws before the notification, so observers hear only about
   * deletes that completed.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    long recordsAffected;
    switch (uriMatcher.match(uri)) {
      case THREATS_ALL:
        if (uri.getPathSegments().size() == 1) {
          recordsAffected = 0;
          EntityIterable<Threat> iterable = null;
          try {
            EntityStore store = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getWritableDatabase());
            EntityTable table = store.entityDatabase.getTable(Threat.class);
            // With only null arguments, this query selects every column of every row in the threat
            // table.
            Cursor cursor = store.db.query(false, store.tableName(table.getName()), null, null, null, null, null, null, null);
            iterable = new EntityIterable<>(cursor, table);
            for (Threat threat : iterable) {
              recordsAffected++;
              new EntityStore(SchemaHolder.entityDatabase, dbHelper.getWritableDatabase()).
                deleteEntity(threat);
            }
          } finally {
            if (iterable != null) {
              iterable.close();
            }
          }
        } else {
          throw new RuntimeException("Uri " + uri + " does not allow individual deletes.");
        }
        break;
      default:
        throw new RuntimeException("Uri " + uri + " does not allow deletes. Match=" + uriMatcher.match(uri));
    }

    notifyChange(getNotifyUri(uri));

    // The long count is narrowed to int, as the ContentProvider contract requires.
    return (int) recordsAffected;
  }

  /**
   * Collection URIs, including the by-type and category paths, get a cursor.dir type, and the id
   * and uuid paths get a cursor.item type. The same split applies to the Wi-Fi URIs. Unmatched
   * URIs, including the bare authority URI, return null.
   */
  @Override
  public String getType(Uri uri) {
    String type;
    switch (uriMatcher.match(uri)) {
      case THREATS_ALL:
      case THREATS_BY_TYPE:
      case THREATS_NETWORK:
      case THREATS_APPS:
      case THREATS_DEVICE:
        type = "vnd.android.cursor.dir/vnd.com.prinevia.zdetection.provider.threat";
        break;
      case THREATS_ID:
      case THREATS_UUID:
        type = "vnd.android.cursor.item/vnd.com.prinevia.zdetection.provider.threat";
        break;
      case THREATS_WIFI_ALL:
        type = "vnd.android.cursor.dir/vnd.com.prinevia.zdetection.provider.wifi";
        break;
      case THREATS_WIFI_CONNECTION:
        type = "vnd.android.cursor.item/vnd.com.prinevia.zdetection.provider.wifi";
        break;
      default:
        type = null;
        break;
    }

    return type;
  }

  /**
   * A constraint violation, such as a row the database rejects as a duplicate, returns null and
   * sends no notification. Any other exception from insertRow, including the RuntimeException for
   * a disallowed URI, reaches the caller.
   */
  @Override
  public Uri insert(Uri uri, ContentValues contentValues) {
    try {
      Uri insertedUri = insertRow(uri, contentValues);
      notifyChange(getNotifyUri(uri));
      return insertedUri;
    } catch (SQLiteConstraintException e) {
      return null;
    }
  }

  /**
   * The matcher has to be filled before any URI can be handled. UriMatcher's * matches exactly one
   * path segment of any text, so threats/uuid/abc gets THREATS_UUID, while threats/type with no
   * further segment matches nothing.
   */
  @Override
  public boolean onCreate() {
    Zcloud.no_op_load();
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    //------------------------------------
    // Threats
    //------------------------------------
    uriMatcher.addURI(getAuthority(getContext()), "threats", THREATS_ALL);

    //------------------------------------
    // Individual Threats
    //------------------------------------
    uriMatcher.addURI(getAuthority(getContext()), "threats/id/*", THREATS_ID);
    uriMatcher.addURI(getAuthority(getContext()), "threats/uuid/*", THREATS_UUID);
    uriMatcher.addURI(getAuthority(getContext()), "threats/type/*", THREATS_BY_TYPE);

    //------------------------------------
    // Categories
    //------------------------------------
    uriMatcher.addURI(getAuthority(getContext()), "threats/network", THREATS_NETWORK);
    uriMatcher.addURI(getAuthority(getContext()), "threats/apps", THREATS_APPS);
    uriMatcher.addURI(getAuthority(getContext()), "threats/device", THREATS_DEVICE);

    //------------------------------------
    // Wifi Uris
    //------------------------------------
    uriMatcher.addURI(getAuthority(getContext()), "wifi", THREATS_WIFI_ALL);
    uriMatcher.addURI(getAuthority(getContext()), "wifi/bssid/*", THREATS_WIFI_CONNECTION);

    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  /**
   * Registers the cursor on the getNotifyUri URI so that notifyChange calls made by writes reach
   * it. A null cursor is passed through without being registered.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor = internal_query(uri, projection, selection, selectionArgs, sortOrder);
    if (cursor != null) {
      cursor.setNotificationUri(getContext().getContentResolver(), getNotifyUri(uri));
    }
    return cursor;
  }

  /**
   * Only two URI shapes allow updates. For threats/uuid/abc, the third path segment abc is matched
   * against threatUUID in the Threat table, and the caller's selection is ignored. For /wifi, the
   * caller's selection and arguments are applied unchanged to the WifiConnection table. Any other
   * URI throws before the notification.
   */
  @Override
  public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
    long recordsAffected;
    switch (uriMatcher.match(uri)) {
      case THREATS_UUID:
        recordsAffected = dbHelper.getWritableDatabase().update("Threat", contentValues, "threatUUID = ?", new String[]{uri.getPathSegments().get(2)});
        break;
      case THREATS_WIFI_ALL:
        EntityStore store = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getWritableDatabase());
        EntityTable table = store.entityDatabase.getTable(WifiConnection.class);
        recordsAffected = store.db.update(store.tableName(table.getName()), contentValues, selection, selectionArgs);
        break;
      default:
        throw new RuntimeException("Uri " + uri + " does not allow updates");
    }

    notifyChange(getNotifyUri(uri));

    return (int) recordsAffected;
  }


  /**
   * Builds the cursor for query. Without a ThreatResponseManager it returns an empty MergeCursor
   * and never touches the database, so callers get zero rows rather than null or an exception. The
   * threat branches wrap their cursor in ThreatCursor, while the Wi-Fi connection branch returns
   * the raw cursor.
   */
  public Cursor internal_query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    ThreatResponseManager manager = ZDetectionInternal.getThreatResponseManager();

    if (manager == null) {
      return new MergeCursor(new Cursor[]{});
    }
    final int uriMatch = uriMatcher.match(uri);

    switch (uriMatch) {
      case THREATS_ALL: {
        EntityStore dataProvider = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());

        ThreatResponseManager threatResponseManager = ZDetectionInternal.getThreatResponseManager();
        // Threat ids listed by the response manager are left out
        Collection<?> alreadyTaken = threatResponseManager.threatsFromCallbackChain;
        // Suppose the collection holds ids 3 and 5 and the selection is mitigated = ?. The clause
        // built below is then threatInternalId NOT IN (3,5) AND mitigated = ?, with selectionArgs
        // bound to the caller's placeholder. With no ids, only the selection is used.
        boolean hasTypes = alreadyTaken.size() > 0;
        StringBuilder query = new StringBuilder();
        if (hasTypes) {
          query.append("threatInternalId NOT IN (" + TextUtils.join(",", alreadyTaken) + ")");
        }
        if (!TextUtils.isEmpty(selection)) {
          if (hasTypes) {
            query.append(" AND ");
          }
          query.append(selection);
        }
        String queryString = query.toString();
        String[] args;
        // When neither part produced any text, both the clause and the arguments become null, so
        // every threat row is returned.
        if (!TextUtils.isEmpty(queryString)) {
          args = selectionArgs;
        } else {
          queryString = null;
          args = null;
        }

        EntityTable table = dataProvider.entityDatabase.getTable(Threat.class);
        // Rows sort by mitigated ascending, then by newest threatTime first within each group.
        Cursor cursor = dataProvider.db.query(false, dataProvider.tableName(table.getName()), null, queryString, args, null, null,
          "mitigated, threatTime DESC", null);
        return new ThreatCursor(cursor);
      }
      case THREATS_BY_TYPE: {
        EntityStore threatStore = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());
        EntityTable table = threatStore.entityDatabase.getTable(Threat.class);
        // The third path segment is compared with threatInternalId, so threats/type/7 returns
        // every stored threat whose internal id is 7, in no set order.
        Cursor cursor = threatStore.db.query(false, threatStore.tableName(table.getName()), null, "threatInternalId = ?",
          new String[]{uri.getPathSegments().get(2)}, null, null, null, null);
        return new ThreatCursor(cursor);
      }
      case THREATS_APPS:
      case THREATS_DEVICE:
      case THREATS_NETWORK: {
        EntityStore dataProvider = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());
        ThreatResponseManager threatResponseManager = ZDetectionInternal.getThreatResponseManager();
        Collection<?> fromCallbackChain = threatResponseManager.threatsFromCallbackChain;
        HashSet<Object> threatTypes = new HashSet<>();
        // Collects the value of each ThreatType that is not in threatsFromCallbackChain and whose
        // category matches the requested URI. THREATS_DEVICE takes the final else branch because
        // it is the only remaining match code.
        for (ThreatType threatType : ThreatType.values()) {
          if (!fromCallbackChain.contains(threatType.getValue())) {
            if (uriMatch == THREATS_NETWORK) {
              if (threatType.getThreatCategory() == ThreatCategory.NETWORK) {
                threatTypes.add(threatType.getValue());
              }
            } else if (uriMatch == THREATS_APPS) {
              if (threatType.getThreatCategory() == ThreatCategory.APPLICATION) {
                threatTypes.add(threatType.getValue());
              }
            } else if (threatType.getThreatCategory() == ThreatCategory.DEVICE) {
              threatTypes.add(threatType.getValue());
            }
          }
        }

        StringBuilder query = new StringBuilder();
        // The collected values form an IN list, and the caller's selection, if there is one, is
        // ANDed after it. For example, values 1 and 4 with selection mitigated = 0 give
        // threatInternalId  IN (1,4) AND mitigated = 0. selectionArgs are passed through for the
        // caller's placeholders.
        query.append("threatInternalId  IN (" + TextUtils.join(",", threatTypes) + ")");
        if (!TextUtils.isEmpty(selection)) {
          query.append(" AND ");
          query.append(selection);
        }
        String queryString = query.toString();

        EntityTable table = dataProvider.entityDatabase.getTable(Threat.class);
        Cursor cursor = dataProvider.db.query(false, dataProvider.tableName(table.getName()), null, queryString, selectionArgs, null, null,
          "mitigated, threatTime DESC", null);
        return new ThreatCursor(cursor);
      }
      case THREATS_ID: {
        EntityStore dataProvider = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());
        EntityTable table = dataProvider.entityDatabase.getTable(Threat.class);
        // Matches the third path segment against _id, so threats/id/42 returns the row whose _id
        // is 42.
        Cursor cursor = dataProvider.db.query(false, dataProvider.tableName(table.getName()), null, "_id = ?",
          new String[]{uri.getPathSegments().get(2)}, null, null, null, null);
        return new ThreatCursor(cursor);
      }
      case THREATS_UUID: {
        EntityStore dataProvider = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());
        EntityTable table = dataProvider.entityDatabase.getTable(Threat.class);
        // Matches the third path segment against threatUUID, the same column that update targets
        // for this URI shape.
        Cursor cursor = dataProvider.db.query(false, dataProvider.tableName(table.getName()), null, "threatUUID = ?",
          new String[]{uri.getPathSegments().get(2)}, null, null, null, null);
        return new ThreatCursor(cursor);
      }
      case THREATS_WIFI_CONNECTION: {
        EntityStore wifiConnectionStore = new EntityStore(SchemaHolder.entityDatabase, dbHelper.getReadableDatabase());
        EntityTable table = wifiConnectionStore.entityDatabase.getTable(WifiConnection.class);
        // Returns the connections for one bssid, newest connectTime first, as a plain cursor with
        // no ThreatCursor wrapping.
        return wifiConnectionStore.db.query(false, wifiConnectionStore.tableName(table.getName()), null, "bssid = ?",
          new String[]{uri.getPathSegments().get(2)}, null, null, "connectTime DESC", null);
      }
      default:
        // URIs with no query branch end here, including /wifi and the bare authority URI.
        throw new RuntimeException("Unknown URI");
    }
  }


}
