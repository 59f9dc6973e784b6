/*
 * Identifier for XA transaction branches made of a format id, a global transaction id and a branch
 * qualifier, which the constructors copy into private arrays. Equality and hashing compare all
 * three by content against any Xid, and toString prints them in hex.
 */
package jdbc.sql;

import java.util.Arrays;

import javax.transaction.xa.Xid;

public class oaxid extends oautilobj implements Xid {
	private byte[] _globalTransactionId;
	private byte[] _branchQualifier;
	private int _formatId;

	// splits the key into the global transaction id (its first gtridLength bytes)
	// and the branch qualifier that follows it
	public oaxid(int formatId, int gtridLength, int bqualLength, byte[] globalTransactionKey) {

		// With gtridLength 4 and bqualLength 2, key bytes 0 to 3 become the global id and bytes 4
		// and 5 the qualifier.
		this(formatId, subArray(globalTransactionKey, 0, gtridLength), subArray(globalTransactionKey, gtridLength, bqualLength));
	}

	/**
	 * Takes both ids as hex text, turned into bytes by hexStringToByteArray before the byte-array
	 * constructor checks and copies them.
	 */
	oaxid(int formatId, String globalTransactionId, String branchQualifier) {
		this(formatId, hexStringToByteArray(globalTransactionId), hexStringToByteArray(branchQualifier));
	}

	/**
	 * Both length limits are checked before anything is copied, so an oversized id throws
	 * IllegalArgumentException and no object is built. A null id becomes an empty array, and the
	 * inputs are copied, so later changes by the caller do not reach this id.
	 */
	public oaxid(int formatId, byte[] globalTransactionId, byte[] branchQualifier) {
		_formatId = formatId;

		if (globalTransactionId != null) {
			if (globalTransactionId.length > MAXGTRIDSIZE) {
				throw new IllegalArgumentException("Global transaction id must not exceed " + MAXGTRIDSIZE + " bytes");
			}

			_globalTransactionId = new byte[globalTransactionId.length];
		} else {
			_globalTransactionId = new byte[0];
		}

		if (branchQualifier != null) {
			if (branchQualifier.length > MAXBQUALSIZE) {
				throw new IllegalArgumentException("Branch qualifier must not exceed " + MAXBQUALSIZE + " bytes");
			}

			_branchQualifier = new byte[branchQualifier.length];
		} else {
			_branchQualifier = new byte[0];
		}

		if (globalTransactionId != null) {
			System.arraycopy(globalTransactionId, 0, _globalTransactionId, 0, globalTransactionId.length);
		}
		if (branchQualifier != null) {
			System.arraycopy(branchQualifier, 0, _branchQualifier, 0, branchQualifier.length);
		}
	}

	public int getFormatId() {
		return _formatId;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into it changes this id's equality
	 * and hash.
	 */
	public byte[] getGlobalTransactionId() {
		return _globalTransactionId;
	}

	public byte[] getBranchQualifier() {
		return _branchQualifier;
	}

	public String toString() {
		return xidToString(this);
	}

	/**
	 * The format id prints in hex, so format id 255 gives "X=ff," followed by the two ids in hex
	 * separated by a comma and ending in a slash.
	 */
	public static String xidToString(Xid xid) {
		return "X=" + Integer.toString(xid.getFormatId(), 16) + ","
				+ byteArrayToHexString(xid.getGlobalTransactionId()) + ","
				+ byteArrayToHexString(xid.getBranchQualifier()) + "/";
	}

	/**
	 * Works against any Xid implementation, not just oaxid, comparing the format id first and then
	 * both byte arrays by content.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Xid)) {
			return false;
		}
		Xid xid = (Xid) obj;
		if (xid.getFormatId() != _formatId) {
			return false;
		}

		if (Arrays.equals(xid.getGlobalTransactionId(), _globalTransactionId)
				&& Arrays.equals(xid.getBranchQualifier(), _branchQualifier)) {
			return true;
		}

		return false;
	}

	public int hashCode() {
		// Content-based array hashes keep this consistent with equals, so ids with equal format id
		// and bytes hash the same.
		return _formatId ^ Arrays.hashCode(_globalTransactionId) ^ Arrays.hashCode(_branchQualifier);
	}
}
