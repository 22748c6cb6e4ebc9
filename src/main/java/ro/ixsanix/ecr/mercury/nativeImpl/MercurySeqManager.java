package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.File;
import java.io.IOException;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.EcrLogger;

/**
 * Hands out frame sequence bytes. 0x20 is issued only once. After that the values cycle through
 * 0x21..0x7F.
 */
public class MercurySeqManager {
	
	
	private byte SEQ = 0;
	
	private EcrLogger logger;
	
	private File seqFile;
	
	
	public MercurySeqManager(String id){
		// The file sits in the working directory unless id holds a path. Its presence means 0x20
		// was issued but no later value was.
		seqFile = new File(id + "_seq_");
	}
	
	
	/**
	 * @param logger the logger to set
	 */
	public void setLogger(EcrLogger logger) {
		this.logger = logger;
	}

	public byte nextSEQ() {
		
		
		// On the first call, an existing file means an earlier run already used 0x20, so this run
		// starts at 0x21 to avoid repeating it.
		if (SEQ == 0x00){
			// sequenta nu are valcoare, verificam sa vedem 
			// daca exista un fisier pentru a redeni sequenta
			if (seqFile.exists()){
				// sterg fisierul prin care tin sequenta
				try {
					seqFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// atribui o valoare initiala
				SEQ = (byte)0x21;
			}
			else{
				// creez fisierul pentru a retine sequenta
				try {
					File parent = seqFile.getParentFile();
					if (null != parent && !parent.exists()) {
						parent.mkdirs();
					}
					seqFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				SEQ = (byte)0x20;
			}
			
			
		}
		else{
			// Moving past 0x20 removes the marker file, so a restart will start again from 0x20.
			if (SEQ == 0x20){
				// este prima data sequenta atribuita in program
				// sterg fisierul de sequenta
				try {
					seqFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SEQ++;
			}
			else {
			
				int unsignedSEQ = BinaryUtils.unsignedByteToInt(SEQ);
				// 0x7F wraps back to 0x21, never to 0x20.
				if (unsignedSEQ >= 0x7F){
					SEQ = (byte)0x21;
				}
				else{
					SEQ++;
				}
			}
		}
		
		return SEQ;
	}
	
	
}
