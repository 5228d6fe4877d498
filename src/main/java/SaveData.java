import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    public static int silver = 500;
    public static int value = 0;
    private static byte mode = 0;
    public static int total = 0;
    private static byte level = 0;
    public static byte[][] beauties = new byte[3][];
    
    static {
      beauties[0] = new byte[9];
      beauties[1] = new byte[9] ;
      beauties[2] = new byte[9] ;
    }
    
    private static int savedState = -1;
    public static int beautyWins = 0;
    private static byte flag = 0;
    public static int lives = 2;
    public static int bonus = 2;
    public static int speed = 2;
    public static int stage = 2;
    private static int version = 1;
    private static RecordStore store = null;

    public SaveData() {
    }

    public static void initStore() {
    	
    	try{	
    		store = RecordStore.openRecordStore("mjwap2", true);
    		if(store.getNumRecords() <= 0){
            	ByteArrayOutputStream  baos = new ByteArrayOutputStream (); 
            	DataOutputStream dos = new DataOutputStream (baos); 
            	dos.writeInt(silver);
            	dos.writeInt(value);
            	dos.writeByte(mode);
            	dos.writeInt(total);
            	dos.writeByte(level);
            	for (int i = 0; i < 3; i++) {
            		for (int j = 0; j < 9; j++) {
            			dos.writeByte(beauties[i][j]);
            		}
            	} 
            	dos.writeInt(savedState);
            	dos.writeInt(beautyWins);
            	dos.writeByte(flag);
            	dos.writeByte(lives);
            	dos.writeByte(bonus);
            	dos.writeByte(speed);
            	dos.writeByte(stage);
            	dos.writeByte(version);
            	dos.close();
             
                byte[] b = baos.toByteArray();
                store.addRecord(b, 0, b.length);    
            }
    	}catch(Exception e){
    		System.out.println("Error in init rms "+e);
    	}
	}
    
    public static void closeStore() {
    	try{
    		store.closeRecordStore();
    	}catch(Exception e){
    		System.out.println("can not close Rms");
    	}
    }
    
    public static void saveData(){
    	try{
        	ByteArrayOutputStream  baos = new ByteArrayOutputStream (); 
        	DataOutputStream dos = new DataOutputStream (baos); 
        	dos.writeInt(silver);
        	dos.writeInt(value);
        	dos.writeByte(mode);
        	dos.writeInt(total);
        	dos.writeByte(level);
        	for (int i = 0; i < 3; i++) {
        		for (int j = 0; j < 9; j++) {
        			dos.writeByte(beauties[i][j]);
        		}
        	} 
        	dos.writeInt(savedState);
        	dos.writeInt(beautyWins);
        	dos.writeByte(flag);
        	dos.writeByte(lives);
        	dos.writeByte(bonus);
        	dos.writeByte(speed);
        	dos.writeByte(stage);
        	dos.writeByte(version);
        	dos.close();
         
            byte[] b = baos.toByteArray();
            
            if (store.getNumRecords() > 0) {
            	store.setRecord(1, b, 0, b.length);
            } 
    	}catch(Exception e){
    		System.out.println(e);
    	}   
    }
    
    public static void loadData(){
    	try{
    		DataInputStream dis = new DataInputStream (new ByteArrayInputStream(store.getRecord(1))); 
    		try {	
    		silver= dis.readInt();
    		value = dis.readInt();
    		mode = dis.readByte();
    		total = dis.readInt();
    		level = dis.readByte();
    		for (int i = 0; i < 3; i++) {
    			for (int j = 0; j < 9; j++) {
    				beauties[i][j] = dis.readByte();
    			}
    		} 
    		savedState = dis.readInt();
    		beautyWins = dis.readInt();
    		flag = dis.readByte();
    		lives = dis.readByte();
    		bonus = dis.readByte();
    		speed = dis.readByte();
    		stage = dis.readByte();
    		version = dis.readByte();
    		}
    		catch (Exception e) { }
		dis.close();
    	}catch(Exception e){
    	}
    }

}
