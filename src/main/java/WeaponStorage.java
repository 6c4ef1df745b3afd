/*
 * Persists named byte blobs in two RMS record stores: a data store, and an index store whose
 * records map a file name to a data record id. The single shared instance runs findRecordId before
 * each load and save, so every lookup scans the whole index store. Failures return -1 or null
 * instead of throwing.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class WeaponStorage {

	private String storeName = "weapon_db";
	private String indexStoreName = "weapon_title";
	private static WeaponStorage instance = new WeaponStorage();

	private WeaponStorage() {
	}

	public static WeaponStorage getInstance() {
		return instance;
	}

	private static String buildKey(String store_name, String file, int rec_id) {
		StringBuffer sb = new StringBuffer();
		// Keys look like weapon_title~name~5. extractName stops at the next tilde, so a name
		// containing one would never match.
		sb.append(store_name).append("~").append(file).append("~").append(rec_id);
		return sb.toString();
	}

	private static String extractName(String rec_key) {
		// 126 is the tilde character. The name is the text between the first and second tildes,
		// such as rifle in weapon_title~rifle~5.
		int lindex = rec_key.indexOf(126) + 1;
		return rec_key.substring(lindex, rec_key.indexOf(126, lindex));
	}

	private static int extractIndex(String rec_key) {
		return Integer.parseInt(rec_key.substring(rec_key.lastIndexOf(126) + 1, rec_key.length()));
	}

	public final byte[] load(String file) {
		RecordStore rs = null;
		int rec_id = this.findRecordId(file);
		byte[] data = null;

		try {
			try {
				if (rec_id != -1) {
					rs = RecordStore.openRecordStore(this.storeName, true);
					// The result stays null when the name is unknown or reading fails.
					data = rs.getRecord(rec_id);
				}
			} catch (Exception e) {
				;
			}
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					;
				}
			}

		}

		return data;
	}

	private int findRecordId(String file) {
		int rec_id = 0;
		RecordStore rs = null;

		try {
			try {
				rs = RecordStore.openRecordStore(this.indexStoreName, true);
				RecordEnumeration re = rs.enumerateRecords(null, null, true);

				while (re.hasNextElement()) {
					rec_id = re.nextRecordId();
					String rec_key = new String(rs.getRecord(rec_id));
					String rec_name = extractName(rec_key);
					if (rec_name.equals(file)) {
						rec_id = extractIndex(rec_key);
						return rec_id;
					}
				}

				rec_id = -1;
				return rec_id;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					;
				}
			}

		}

		return -1;
	}

	public final void save(String file, byte[] data) {
		RecordStore rs = null;
		int rec_id = this.findRecordId(file);
		boolean found = false;

		try {
			rs = RecordStore.openRecordStore(this.storeName, true);
			// A new name adds a data record and then an index entry that holds its new id. A known
			// name overwrites the data in place.
			if (rec_id == -1) {
				rec_id = rs.addRecord(data, 0, data.length);
			} else {
				found = true;
				rs.setRecord(rec_id, data, 0, data.length);
			}
		} catch (Exception e) {
			// A failure here returns before the index store is touched.
			return;
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					;
				}
			}

		}

		try {
			rs = RecordStore.openRecordStore(this.indexStoreName, true);
			String rec_key = buildKey(this.indexStoreName, file, rec_id);
			if (found) {
				rs.setRecord(rec_id, rec_key.getBytes(), 0, rec_key.length());
			} else {
				rs.addRecord(rec_key.getBytes(), 0, rec_key.length());
			}
		} catch (Exception e) {
			;
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					;
				}
			}

		}

	}
}
