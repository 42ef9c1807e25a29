/*
 * Keeps up to capacity Rankable entries in slots, best first, and stores them in a named record
 * store. insert places each entry using isBetterThan and shifts lower entries down. save rewrites
 * the store with one record per entry, and load reads every record back through insert, so the
 * stored order does not matter. When nothing loads, ten default ScoreRecord entries are built for
 * the prototype's mode and saved at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

//Keeps a ranked list of scores [highscore list]
public class HighScoreStore {
	/**
	 * Prototype that is copied to create each loaded or default entry.
	 */
	private Rankable factory;
	private int capacity;
	public Rankable[] slots;
	public int count = 0;
    
    public HighScoreStore(Rankable factory, int capacity, String name) {
        this(factory, capacity);
        load(name);
    }
    
    public HighScoreStore(Rankable prefab, int cap) {
        factory = prefab;
		capacity = cap;
        slots = new Rankable[capacity];
    }
    
    public int size() {
        return count;
    }

	/**
	 * Returns the first slot whose entry p beats. An entry that beats none goes after all of them,
	 * so ties rank below existing entries. If that position equals capacity, the list is full and
	 * p does not fit, so the result is -1.
	 */
	public int indexOf(Rankable p) {
		int i=0;
		while(i < count && p.isBetterThan(slots[i]) == false)i++;
		if(i < capacity)return i;
		return -1;
    }
    
    /**
     * Shifts entries down from the found slot by swapping each one into p; when the list is full,
     * the last entry drops out. For example, with count 3, inserting at 1 moves entries 1 and 2 to
     * slots 2 and 3, and count becomes 4.
     */
    public int insert(Rankable p) {
        int i = indexOf(p);
		if(i == -1)return -1;
		int j = i;
		while(j < count){
            Rankable s = slots[j];
			slots[j] = p;
			p = s;
			j++;
        }
		if(count < capacity){
			slots[count] = p;
			count++;
        }
		return i;
    }
    
    public void clear() {
        count = 0;
    }
    
    public void save(String name) {
        try {
            // Deleting first leaves the store holding only the current entries; a store that does
            // not exist is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException rsnfe) {
        } catch (RecordStoreException rse) {
        }
        RecordStore sto = null;
        try {
            sto = RecordStore.openRecordStore(name, true);
            
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(outputStream);
            for (int i = 0; i < count; i++) {
                // The buffer is reset for each entry so that each record holds one entry's bytes.
                outputStream.reset();
                slots[i].save(dataStream);
                byte[] data = outputStream.toByteArray();
                sto.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException re) {
        }
        try {
            if (sto != null)sto.closeRecordStore();
        } catch (RecordStoreException re) {
        }
    }
    
    public void load(String name) {
        clear();
        RecordStore sto = null;
        RecordEnumeration renum = null;
        try {
            sto = RecordStore.openRecordStore(name, true);
            renum = sto.enumerateRecords(null, null, false);
            while (renum.hasNextElement()) {
                byte[] rec = renum.nextRecord();
                ByteArrayInputStream intmp = new ByteArrayInputStream(rec);
                DataInputStream ds = new DataInputStream(intmp);
                Rankable rc = factory.copy();
                // A record that fails to load is skipped, and the remaining records still load.
                try {
                    rc.load(ds);
                    insert(rc);
                } catch (Exception ioe) {
                }
            }
        } catch (Exception ioe) {
        }
        try { 
            if (renum != null)renum.destroy();
            if (sto != null)sto.closeRecordStore();
        } catch (RecordStoreException re) {
        }
        
        //get a defaults list if the list is empty
        if(count == 0){
            clear();
            // Default scores rise with i for the prototype's mode. In mode 1, an i of 3 gives
            // score 4500 and bonus 6; other modes fill different fields.
            for (int i = 1; i <= 10; i++) {
                ScoreRecord sc = (ScoreRecord)factory.copy();
				switch (sc.mode) {
                case 0:
                    sc.score = 1600 + i * 100;
                    break;
                case 1:
                    sc.score = 3000 + i * 500;
                    sc.bonus = i * 2;
                    break;
                case 2:
                    sc.best = i;
                    sc.timeBest = i * 30;
                    break;
				case 3:
                    sc.best = i;
                    sc.lines = i * 60;
                    break;
                default:
                    break;
				}
                String pname = "";
                switch (GameUtil.wrapIndex(i, 6)) {
                case 0:pname = "ACE    ";break;
                case 1 :pname = "BOLT   ";break;
                case 2 :pname = "COMET  ";break;
                case 3 :pname = "DASH   ";break;
                case 4 :pname = "EAGLE  ";break;
                case 5 :pname = "FLASH  ";break;
                default:break;
                }
                sc.label = pname;
                insert(sc);
            }//add 10 entries
            
            // Saving the defaults means the next load finds them as records.
            save(name);
        }//end adding defaults
    }
    
    //Show list of saved scores
    public void showOn(ItemList menu) {
        // Lists one line per entry under the prototype's mode title, or string 17 when the list is
        // empty.
        menu.setTitle(factory.getModeTitle());
        menu.showTitle = true;
        menu.setWrapping(false);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                menu.items.addElement(slots[i].getScoreText());
            }
        }
        else {
            menu.items.addElement(GameUtil.getString(17));
        }
        menu.refresh();
    }
}
