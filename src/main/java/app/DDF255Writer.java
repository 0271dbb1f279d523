/*
 * Writes a fitted FitDataSet to an ASCII EEPROM text file, with every line ending in CRLF. The
 * constructor opens the output stream, and write() then emits three parts in order and closes the
 * stream: a header built from Config parameters, one USERBLK_AZIMUT block per frequency in the
 * order the set returns them, and an END block.
 */
package app;

import java.io.File;
import java.io.PrintStream;
import java.util.Locale;

import util.Config;
import util.Logger;

public class DDF255Writer
{
//----------------------------------------------------------------------
//--------------------------------------- Private Instance Fields
//----------------------------------------------------------------------
  static Logger logger = Logger.getLogger();
  private FitDataSet mydata;
  private File myOutfile;
  /**
   * Stays null when the file cannot be opened, and write() checks for that.
   */
  private PrintStream pst;
//----------------------------------------------------------------------
//--------------------------------------- Constructors
//----------------------------------------------------------------------
/********************************************************************
 * DDF255Writer Constructor<br>
 */
public DDF255Writer(File of, FitDataSet ps)
{
  logger.entry(4,"DDF255Writer.DDF255Writer");
  myOutfile = of;
  mydata = ps;
  // If the file cannot be opened, the error is logged and pst stays null; write then returns false.
  try {pst = new PrintStream(myOutfile);}
  catch (Exception e) {logger.log(1,"ERROR : "+e.toString());};
  logger.exit(4,"DDF255Writer.DDF255Writer");
}
//------------------------------------- writing first part of DDF-255 File
private void writeHeader()
{
  Config cfg = Config.getConfig();
  pst.print("#EEPROM ASCII FILE Rohde & Schwarz\r\n");
  pst.print("\r\n");
  pst.print("# --------------------\r\n");
  pst.print("# IDENTIFICATION_BLOCK\r\n");
  pst.print("# --------------------\r\n");
  pst.print("\r\n");
  pst.print("ID:                 IDENT_2\r\n");
  pst.print("ALIGNMENT:          32\r\n");
  pst.print("EEPROMSIZE:         0\r\n");
  pst.print("PARTNUMBER:         "+cfg.getParam("Partnumber")+"\r\n");
  pst.print("HWCODE:             1\r\n");
  pst.print("PRODUCTINDEX:       01.00\r\n");
  pst.print("SN:                 "+cfg.getParam("Serialnumber")+"\r\n");
  pst.print("PRODUCTDATE:        "+cfg.getParam("Productdate")+"\r\n");
  pst.print("READCODE:           1\r\n");
  pst.print("TESTINSTRUCTION:    03.00\r\n");
  pst.print("NAME:               "+cfg.getParam("Antennaname")+"\r\n");
  pst.print("\r\n");
  pst.print("\r\n");
  pst.print("# ---------------------\r\n");
  pst.print("# USERBLK_ANTENNA_IDENT\r\n");
  pst.print("# ---------------------\r\n");
  pst.print("\r\n");
  pst.print("ID:                 USER_18300\r\n");
  pst.print("FORMAT:             UINT16\r\n");
  pst.print(cfg.getParam("Antennacode")+"\r\n");
  
  // Productdate must have three '-'-separated parts, year first; fewer parts throw
  // ArrayIndexOutOfBoundsException, and any extra parts are ignored.
  String fulldate = cfg.getParam("Productdate");
  String[] parts = fulldate.split("[-]");
  String year = parts[0];
  String month = parts[1];
  String day = parts[2];
  pst.print(year+"\r\n");
  pst.print(month+"\r\n");
  pst.print(day+"\r\n");
  
  pst.print("FORMAT:             DOUBLE\r\n");
  pst.print(cfg.getParam("BeginFrequency")+"\r\n");
  pst.print(cfg.getParam("EndFrequency")+"\r\n");
  pst.print("FORMAT:             UINT16\r\n");
  pst.print("1\r\n");
  pst.print("0\r\n");
  pst.print("FORMAT:             UINT32\r\n");
  pst.print("0\r\n");
  pst.print("0\r\n");
  pst.print("0\r\n");
  pst.print("0\r\n");
  pst.print("FORMAT:             STRING\r\n");
  pst.print("\"" + cfg.getParam("Antennaname") + "\"\r\n");
  pst.print("FORMAT:             STRING\r\n");
  pst.print("\"Rohde&Schwarz\"\r\n");
  pst.print("\r\n");
  pst.print("\r\n");
}
//------------------------------------- writing end block
private void writeEndBlock()
{
  pst.print("# ---------\r\n");
  pst.print("# END BLOCK\r\n");
  pst.print("# ---------\r\n");
  pst.print("ID:                 END\r\n");
}
//------------------------------------- writing header, one data block per frequency and end block
public boolean write()
{
  // Nothing is written when the stream could not be opened.
  if (pst == null) return false;
  // Locale.US makes printf always use '.' as the decimal separator, whatever the default locale
  // is.
  Locale loc = Locale.US;
  writeHeader();
  String sf;
  for (double f : mydata.getFrequencies())
  {

    // Used only for the MHz caption. String.valueOf is not locale-formatted, so 100000000 gives
    // "100.0".
    sf = String.valueOf((f/1000000));
    pst.print("# -----------------------\r\n");
    pst.print("# USERBLK_AZIMUT\r\n");
    pst.print("# -----------------------\r\n");
    pst.print("# "+sf+" MHz\r\n");
    pst.print("# -----------------------\r\n");
    pst.print("\r\n");

    pst.print("ID:                 USER_18340\r\n");
    pst.print("FORMAT:             DOUBLE\r\n");
    pst.printf(loc, "%.2f\r\n",f);
    pst.print("FORMAT:             UINT8\r\n");
    pst.print("0\r\n");
    pst.print("0\r\n");
    pst.print("FORMAT:             COUNT16\r\n");
    
    // getFitData creates and fits the frequency's FitData on its first access, so the fit happens
    // here if nothing has requested it before.
    int nodes = mydata.getFitData(f).getNodesIn(); 
    pst.print(String.valueOf(nodes)+"\r\n");
    pst.print("FORMAT:             FLOAT\r\n");
    
    // Emits one value per input node: that node's TG bearing passed through the fitted inverse
    // curve. The 360./nodes*i target is printed after "//" for reference; with 36 nodes, i=3 gives
    // 30.00.
    for (int i=0; i<nodes; i++)
    {  
     double val = mydata.getFitData(f).getXin(i);
     double corrval = mydata.getFitData(f).getCorrectedVal(val);
     // Math.rint rounds half to even, so 12.3467 becomes 1234.67, then 1235, then 12.35.
     double rounded = Math.rint(100.*corrval)/100.0; // round to 2 decimals
     double target = 360./nodes*i;
     pst.printf(loc, "%-6.2f  // %6.2f\r\n",rounded,target);
    }
    pst.print("\r\n");
    pst.print("\r\n");
  }
  writeEndBlock();
  // The stream is closed after the END block.
  pst.close();
  return true;
 }
 

}
