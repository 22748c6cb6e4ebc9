/*
 * Enumerates the serial-port choices for the register: each constant pairs a serial library with a
 * flag for forcing DTR, so both RxTx constants share one library and differ only in that flag.
 */
package ro.ixsanix.ecr;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;

public enum SerialLibraryType {
   PureJava(PortSettingsPureJava.SerialLibrary.PURE_JAVA, false),
   RxTx_ForceDTR(PortSettingsPureJava.SerialLibrary.RXTX, true),
   RxTx(PortSettingsPureJava.SerialLibrary.RXTX, false);

   private PortSettingsPureJava.SerialLibrary library;
   private boolean forceDtr;

   private SerialLibraryType(PortSettingsPureJava.SerialLibrary library, boolean forceDtr) {
      this.library = library;
      this.forceDtr = forceDtr;
   }

   public boolean isForceDtr() {
      return forceDtr;
   }

   public PortSettingsPureJava.SerialLibrary getLibrary() {
      return library;
   }
}
