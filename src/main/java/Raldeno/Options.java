/*
 * Holds the game's user settings as static fields, shows them as a menu list, and keeps them in a
 * record store called "Configuration". At startup, readConfigurationFromStore fills the fields and
 * falls back to readDefaults if the record can't be read. While the screen is open, each selection
 * flips or cycles one setting and then rebuilds the list through refreshList, so labels and the
 * language pack follow the new values. Leaving with the right soft button writes the fields back
 * in the same order they are read.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Options
  extends UIMenuList
{
  /**
   * The OPTION_ values are list positions in the order refreshList appends items: sound 0,
   * vibration 1, reset 2 and language 3. Reset and language only appear when generalGameMode is 3.
   */
  public static final int OPTION_MUSIC = 0;
  
  public static final int OPTION_VIBRATION = 1;
  
  public static final int OPTION_RESETAPP = 2;
  
  /**
   * Never matches an item index tested in currentItemSelected, and nothing else in this class
   * reads it.
   */
  public static int OPTION_SENSOR = -1;
  
  public static int OPTION_LANGID = 3;
  
  public static String playerChampionshipsNick = new String();
  
  public static boolean GfxOnOff = true;
  
  public static boolean Vibration = false;
  
  /**
   * Indexes languageNames and selects the loaded language pack; currentItemSelected keeps it
   * inside 0 to getNumLanguages()-1.
   */
  public static int languageID = 1;
  
  public static String netResultsURL = new String();
  
  private static String[] languageNames = { "ID_LANGUAGE_ENGLISH", "ID_LANGUAGE_FRENCH", "ID_LANGUAGE_GERMAN", "ID_LANGUAGE_ITALIAN", "ID_LANGUAGE_SPANISH", "ID_LANGUAGE_PORTUGUESE", "ID_LANGUAGE_BRASIL" };
  
  public Options()
  {
    this.columns = new Vector();
    this.columns.addElement(new UIListColumn(4096L, 1));
    if (Application.gameCanvas.generalGameMode == 3) {
      setCaption(new UICaptionThick(Application.lp.getTranslatedString(languageID, "ID_OPTIONS")));
    } else {
      setCaption(new UICaptionThick(Application.lp.getTranslatedString(languageID, "ID_OPTIONS")));
    }
    // refreshList also reloads the language pack and re-captions the screen when languageID
    // differs from the pack that is currently loaded.
    refreshList();
    this.centerMode = 4;
    setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
    setSoftButtonText(Application.lp.getTranslatedString(languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(languageID, "SOFT_BUTTON_BACK"));
  }
  
  /**
   * Restores the property defaults and reloads texts only if the language changed. It then resets
   * the career and sets the nick to the default player name translated into the new language.
   */
  public static void reset()
  {
    int currlanguage = languageID;
    readDefaults();
    if (currlanguage != languageID)
    {
      Application.lp = LanguagePack.create("/gameTexts.EEE", languageID);
      HUD.initStrings();
    }
    Game.careerReset();
    EditChampionshipsUserName.playerNick = Application.lp.getTranslatedString(languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
    playerChampionshipsNick = EditChampionshipsUserName.playerNick;
  }
  
  public static void readDefaults()
  {
    GfxOnOff = Application.getApplication().checkBooleanProperty("Options_GFXOnOff", false);
    Vibration = Application.getApplication().checkBooleanProperty("Options_Vibration", false);
    // The fallback passed here is -1.
    languageID = Application.getApplication().checkIntegerProperty("Options_Language", -1);
    netResultsURL = Application.getApplication().checkStringProperty("netResultsURL", "http://results.example:8080/");
  }
  
  public static boolean readConfigurationFromStore()
  {
    RecordStore recordStore = null;
    try
    {
      // Passing false means no store is created, so on first launch this throws and the catch
      // falls back to defaults.
      recordStore = RecordStore.openRecordStore("Configuration", false);
      
      recordStore.enumerateRecords(null, null, true);
      

      // Record 1 must hold exactly the four values written by writeConfigurationToStore, in the
      // same order; a mismatch throws and the catch falls back to defaults.
      ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
      DataInputStream inputStream = new DataInputStream(bais);
      

      GfxOnOff = inputStream.readBoolean();
      Vibration = inputStream.readBoolean();
      languageID = inputStream.readInt();
      playerChampionshipsNick = inputStream.readUTF();
    }
    catch (Exception e)
    {
      // readDefaults does not touch playerChampionshipsNick, so the nick keeps its current value.
      readDefaults();
    }
    try
    {
      if (recordStore != null) {
        recordStore.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      // Returns false only when closing fails; a failed read is hidden by the defaults and still
      // returns true.
      return false;
    }
    return true;
  }
  
  public static void writeConfigurationToStore()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream outputStream = new DataOutputStream(baos);
    try
    {
      // The write order must match the read order in readConfigurationFromStore.
      outputStream.writeBoolean(GfxOnOff);
      outputStream.writeBoolean(Vibration);
      outputStream.writeInt(languageID);
      outputStream.writeUTF(playerChampionshipsNick);
    }
    catch (IOException ioe) {}
    byte[] b = baos.toByteArray();
    RecordStore recordStore = null;
    try
    {
      recordStore = RecordStore.openRecordStore("Configuration", true);
      // An empty store gets its first record through addRecord, and after that record 1 is
      // overwritten, so the store holds one settings record.
      if (recordStore.getNumRecords() != 0) {
        recordStore.setRecord(1, b, 0, b.length);
      } else {
        recordStore.addRecord(b, 0, b.length);
      }
    }
    catch (RecordStoreException rse) {}
    try
    {
      if (recordStore != null) {
        recordStore.closeRecordStore();
      }
    }
    catch (RecordStoreException rse) {}
  }
  
  /**
   * Adds a text-only item to column 0; img is not used.
   */
  private void appendOptionsItem(String text, Image img)
  {
    UIListItem li = new UIListTextItem(text);
    append(li, 0);
  }
  
  private void refreshList()
  {
    clearList();
    Image axes = null;
    // Changing language rebuilds every translated string that was already made: caption, soft
    // buttons, HUD strings and the default nick.
    if (languageID != LanguagePack.currentLanguageID)
    {
      Application.lp = LanguagePack.create("/gameTexts.EEE", languageID);
      setCaption(new UICaptionThick(Application.lp.getTranslatedString(languageID, "ID_OPTIONS")));
      
      setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
      setSoftButtonText(Application.lp.getTranslatedString(languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(languageID, "SOFT_BUTTON_BACK"));
      

      HUD.initStrings();
      EditChampionshipsUserName.playerNick = Application.lp.getTranslatedString(languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
    }
    if (Application.soundEnabled) {
      appendOptionsItem(Application.lp.getTranslatedString(languageID, "OPTIONS_SOUND_ON"), axes);
    } else {
      appendOptionsItem(Application.lp.getTranslatedString(languageID, "OPTIONS_SOUND_OFF"), axes);
    }
    if (Vibration) {
      appendOptionsItem(Application.lp.getTranslatedString(languageID, "OPTIONS_VIBRATION_ON"), axes);
    } else {
      appendOptionsItem(Application.lp.getTranslatedString(languageID, "OPTIONS_VIBRATION_OFF"), axes);
    }
    if (Application.gameCanvas.generalGameMode == 3)
    {
      appendOptionsItem(Application.lp.getTranslatedString(languageID, "OPTIONS_RESETAPP_DATA"), axes);
      // The language item, index 3, is only added when the pack offers more than one language.
      if (Application.lp.getNumLanguages() > 1) {
        // Example: with languageID 1, the label is the ID_LANGUAGE text followed by the
        // translation of ID_LANGUAGE_FRENCH.
        appendOptionsItem(Application.lp.getTranslatedString(languageID, "ID_LANGUAGE") + Application.lp.getTranslatedString(languageID, languageNames[languageID]), axes);
      }
    }
  }
  
  public void currentItemChanged(int previousId, int currentItemId) {}
  
  public void currentItemSelected(int currentItemId)
  {
    if (currentItemId == OPTION_MUSIC)
    {
      Application.soundEnabled = (!Application.soundEnabled);
      // Turning sound on starts the menu tune at once, and turning it off stops any tune that is
      // playing.
      if (Application.soundEnabled) {
        Application.startMID("/skiJump.mid");
      } else {
        Application.stopMID();
      }
    }
    else if (currentItemId == OPTION_VIBRATION)
    {
      Vibration = (!Vibration);
      if (Vibration) {
        // A 400 ms vibration confirms that the setting is now on.
        Application.vibrate(400);
      }
    }
    else if (currentItemId == OPTION_RESETAPP)
    {
      Application.getApplication().getMenu().setCurrentUIScreen(new ResetAppDataTB());
    }
    else if ((currentItemId == OPTION_LANGID) && (Application.Enable_Multilang)) {
      // Only ever increases here; the checks below wrap it. Example: with 3 languages, 2 becomes 3
      // and then 0.
      languageID++;
    }
    // Also corrects a negative id, such as a -1 default, to the last language.
    if (languageID < 0) {
      languageID = Application.lp.getNumLanguages() - 1;
    }
    if (languageID >= Application.lp.getNumLanguages()) {
      languageID = 0;
    }
    // Rebuilding the list is what makes the toggled labels and any language change visible.
    refreshList();
  }
  
  protected void rightSoftButton()
  {
    // Saves before leaving, so every change made on this screen is kept even if the previous menu
    // is not reached.
    writeConfigurationToStore();
    if (Application.gameCanvas.generalGameMode != 3) {
      Application.getApplication().getMenu().setCurrentUIScreen(new InGameMainMenu());
    } else {
      Application.getApplication().getMenu().setCurrentUIScreen(new SelectGameMode());
    }
  }
  
  protected void leftSoftButton()
  {
    // The select button acts like picking the highlighted item.
    currentItemSelected(this.currentItem);
  }
}
