/*
 * Opens or creates a named record store and makes a random eight-digit activation code on first
 * use. Later it compares entered keys with a value derived from that code through keyFor. activate
 * appends the key record once, and close should be the last call.
 */
package common;

import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The trial licence, kept in a record store of the given name: record 1 holds the activation
 * code, made once on first use, and record 2 the key once a valid one has been entered. The check
 * is offline: a key is valid when it is the code's value under the formula in keyFor, which the
 * vendor's site computes the same way.
 */
public class LicenseKey {
	private static final int CODE_RECORD = 1;
	private static final int KEY_RECORD = 2;
	private RecordStore store;
	private String activationCode;
	private String key;

	public LicenseKey(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
			// A new store is empty, and its first added record gets id 1, which CODE_RECORD reads
			// back below.
			if (store.getNumRecords() == 0) {
				String code = eightDigits(new Random(System.currentTimeMillis())
						.nextInt(100000000));
				store.addRecord(code.getBytes(), 0, code.length());
			}
			activationCode = new String(store.getRecord(CODE_RECORD));
			if (store.getNumRecords() > 1) {
				key = new String(store.getRecord(KEY_RECORD));
			}
		} catch (RecordStoreException e) {
			// Without its store the licence stays in trial.
		}
	}

	public String getActivationCode() {
		return activationCode;
	}

	public boolean isActivated() {
		return key != null && key.equals(keyFor(activationCode));
	}

	/**
	 * Stores the key and returns true only when it is valid for the activation code.
	 */
	public boolean activate(String candidate) {
		// With no code, as when the store could not be opened, no key is accepted.
		if (activationCode == null || !keyFor(activationCode).equals(candidate)) {
			return false;
		}
		try {
			// An already activated store keeps its single key record and does not add another.
			if (!isActivated()) {
				store.addRecord(candidate.getBytes(), 0, candidate.length());
			}
		} catch (RecordStoreException e) {
			return false;
		}
		// key changes only after the record is written, so a failed write leaves the licence in
		// trial.
		key = candidate;
		return true;
	}

	public void close() {
		try {
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// Already closed.
		}
	}

	private static String keyFor(String code) {
		long value = 7;
		for (int i = 0; i < code.length(); i++) {
			// The remainder keeps value between 0 and 99999999, so eightDigits always gets a
			// number that fits.
			value = (value * 7919 + code.charAt(i) * 104729L) % 100000000L;
		}
		return eightDigits(value);
	}

	private static String eightDigits(long value) {
		// Adding 10^8 and dropping the leading 1 pads to eight digits: 42 becomes "100000042",
		// then "00000042".
		return Long.toString(100000000L + value).substring(1);
	}
}
