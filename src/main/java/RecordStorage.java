import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private RecordStorage() {
    }

    public static boolean saveRecord(String recordName, byte[] data) {
        return writeRecord(recordName, data);
    }

    public static byte[] loadRecord(String recordName) {
        return readRecord(recordName);
    }

    private static boolean writeRecord(String name, byte[] data) {
        boolean result = true;
        RecordStore recordStore = null;
        try {
            //普通打开record
            recordStore = RecordStore.openRecordStore(name, true);
            
            try {
                //写存储
                recordStore.setRecord(1, data, 0, data.length);
            } catch (InvalidRecordIDException invalidRecordIDException) {
                //初次执行想要写的ID还未存在，须先添加该记录
                recordStore.addRecord(data, 0, data.length);
            }
            
        } catch (RecordStoreException recordStoreException) {
            result = false;
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception) {
                }

            }
        }
        return result;
    }

    private static byte[] readRecord(String name) {
        byte[] data = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(name, false);
            data = recordStore.getRecord(1);
        } catch (RecordStoreException recordStoreException) {
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception exception) {
                }

            }
        }
        return data;
    }
}
