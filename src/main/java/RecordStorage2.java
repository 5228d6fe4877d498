/*
 * Wraps a single RecordStore addressed by record id. open replaces any store already held,
 * creating it if needed, and close releases it. The other methods do nothing or return false or
 * null while no store is open. Ids from 1 to the store's current record count count as present,
 * and record-store errors are rethrown unchecked.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage2 {
    private RecordStore store;

    public final void open(String name) {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }

            this.store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
        }

    }

    /**
     * Nulling the field makes a second close do nothing.
     */
    public final void close() {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }

            this.store = null;
        } catch (Exception e) {
        }

    }

    /**
     * Treats ids 1 through getNumRecords() as present: with 3 records, ids 1 to 3 pass and 0 or 4
     * do not.
     */
    public final boolean hasRecord(int recordId) {
        try {
            if (this.store == null) {
                return false;
            } else {
                return recordId <= 0 || recordId > this.store.getNumRecords() ? false : true;
            }
        } catch (RecordStoreException e) {
            throw rethrow(e);
        }
    }

    /**
     * A missing id adds a new record numbered by the store instead of writing that id, and a
     * present id is overwritten. length bytes are taken from the start of data.
     */
    public final void saveRecord(int recordId, byte[] data, int offset, int length) {
        try {
            if (!hasRecord(recordId)) {
                if (this.store != null) {
                    this.store.addRecord(data, 0, length);
                    this.store.getNumRecords();
                }
            } else {
                this.store.setRecord(recordId, data, 0, length);
            }
        } catch (RecordStoreException e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns null when nothing is stored or the stored bytes are null; otherwise the bytes are
     * wrapped for reading typed values.
     */
    public final DataInputStream readRecordStream(int recordId) {
        try {
            byte[] data;
            ByteArrayInputStream byteStream;
            if (!hasRecord(1)) {
                System.out.println(new StringBuffer("is not exits ").append(1).toString());
                return null;
            } else if ((data = this.store.getRecord(1)) == null) {
                return null;
            } else {
                byteStream = new ByteArrayInputStream(data);
                return new DataInputStream(byteStream);
            }
        } catch (RecordStoreException e) {
            throw rethrow(e);
        }
    }

    /**
     * Null when the id is not present or no store is open.
     */
    public final byte[] readRecord(int recordId) {
        try {
            return !hasRecord(recordId) ? null : this.store.getRecord(recordId);
        } catch (RecordStoreException e) {
            throw rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets callers write throw rethrow(e) while the original exception
        // propagates unchanged.
        throw (T) thrown;
    }
}
