/*
 * Keeps performance counters that persist between runs in an RMS record store, along with up to 19
 * text lines read from a resource. The constructor reads the lines, then loadRecord fills totals
 * and the three level arrays from record 1. addValue and recomputeTotals change the counters and
 * end by calling saveRecord. saveRecord writes all 19 ints back in the same order loadRecord reads
 * them.
 */
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class PerformanceRecords {
	private String storeName = "WoFPerformance";
	public String[] lines = new String[19];
	public int[] totals = new int[10];
	public int[] levels0 = new int[3];
	public int[] levels1 = new int[3];
	public int[] levels2 = new int[3];
	public WoFApp app;
	
	/** Creates a new instance of PerformanceRecords */
	public PerformanceRecords(WoFApp app) {
		//set up the strings..
		this.app = app;
		StringBuffer reusableBuffer = new StringBuffer();
		int read = 0;
		int curString = 0;
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/performance_" + WoFApp.getResourceSuffix() + ".txt");
			// Byte 10 ends a line, so text after the last newline byte is never stored. A 20th
			// line makes lines[curString++] throw, and the empty catch ends reading there.
			while(read != -1) {
				read = is.read();
				if(read == 10) {
					lines[curString++] = reusableBuffer.toString();
					reusableBuffer.delete(0, reusableBuffer.length());
				}
				else {
					reusableBuffer.append((char) read);
				}
			}
		}
		catch(Exception e) {
		}
		// The stream is closed however the reading ended.
		try {is.close();} catch(Exception e) {}
		// If no store exists yet, the counters keep their zero defaults.
		loadRecord();
	}
	
	/** One of the categories has a new number to add */
	public final void addValue(int categoryIndex, int valueIndex, int value) {
		// Category 0 is totals and 1 to 3 are the level arrays. Any other category changes nothing
		// but still saves.
		switch(categoryIndex) {
			case 0:
				totals[valueIndex] += value;
				break;
			case 1:
				levels0[valueIndex] += value;
				break;
			case 2:
				levels1[valueIndex] += value;
				break;
			case 3:
				levels2[valueIndex] += value;
				break;
		}
		saveRecord();
	}
	
	/** Recompute the totals from the level values and the game statistics. */
	public final void recomputeTotals() {
		// Totals 0, 1 and 9 each sum one column of the level arrays. For example, column values 2,
		// 3 and 0 give totals[0] = 5.
		totals[0] = levels0[0] + levels1[0] + levels2[0];
		totals[1] = levels0[1] + levels1[1] + levels2[1];
		totals[2] = GameData.stats.counts[0];
		totals[3] = GameData.stats.counts[7];
		totals[4] = GameData.stats.counts[14];
		totals[5] = GameData.stats.counts[1];
		totals[6] = GameData.stats.counts[8];
		totals[7] = GameData.stats.counts[15];
		totals[8] = GameData.progress.getTotal();
		totals[9] = levels0[2] + levels1[2] + levels2[2];
		saveRecord();
	}
	
	/** Load the saved record */
	private void loadRecord() {
		try {
			RecordStore rs = null;
			// Passing false makes the open throw when the store was never created, and the catch
			// leaves the arrays as they are.
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] buffer = rs.getRecord(1);
			int index = 0;
			rs.closeRecordStore();
			//we have data, so unpack it!
			for(int i = 0; i < totals.length; i++) {
				totals[i] = GameData.readInt(buffer, index);
				index += 4;
			}
			for(int i = 0; i < levels0.length; i++) {
				levels0[i] = GameData.readInt(buffer, index);
				index += 4;
			}
			for(int i = 0; i < levels1.length; i++) {
				levels1[i] = GameData.readInt(buffer, index);
				index += 4;
			}
			for(int i = 0; i < levels2.length; i++) {
				levels2[i] = GameData.readInt(buffer, index);
				index += 4;
			}
		}
		catch(Exception e) {
			//nothing to load.
		}
	}
	
	/** Save the record */
	private void saveRecord() {
		try {
			// (10 + 3 + 3 + 3) * 4 = 76 bytes.
			byte[] buffer = new byte[(totals.length + levels0.length + levels1.length + levels2.length) * 4];
			int index = 0;
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			for(int i = 0; i < totals.length; i++) {
				GameData.writeInt(buffer, index, totals[i]);
				index += 4;
			}
			for(int i = 0; i < levels0.length; i++) {
				GameData.writeInt(buffer, index, levels0[i]);
				index += 4;
			}
			for(int i = 0; i < levels1.length; i++) {
				GameData.writeInt(buffer, index, levels1[i]);
				index += 4;
			}
			for(int i = 0; i < levels2.length; i++) {
				GameData.writeInt(buffer, index, levels2[i]);
				index += 4;
			}
			try {
				rs.setRecord(1, buffer, 0, buffer.length);
			}
			catch(Exception e2) {
				try {
					rs.addRecord(buffer, 0, buffer.length);
				}
				catch(Exception e) {
				}
			}
			try {rs.closeRecordStore();} catch(Exception e) {}
		} 
		catch(Exception e0) {
		}
	}
	
	/** Reset all performance points */
	public final void resetRecords() {
		try {
			// If the delete throws, such as when no store exists, the clearing is skipped and
			// saveRecord writes the current values back.
			RecordStore.deleteRecordStore(storeName);
			for(int i = 0; i < totals.length; i++) {
				totals[i] = 0;
			}
			for(int i = 0; i < levels0.length; i++) {
				levels0[i] = 0;
			}
			for(int i = 0; i < levels1.length; i++) {
				levels1[i] = 0;
			}
			for(int i = 0; i < levels2.length; i++) {
				levels2[i] = 0;
			}
		}
		catch(Exception e) {
			
		}
		saveRecord();
	}
}
