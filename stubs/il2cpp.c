/* Stand-in for the engine's native library (libil2cpp.so), which is not rebuilt: it only lets
   System.loadLibrary("il2cpp") succeed. */
int il2cpp_stand_in(void) { return 0; }
