/*
 * Keeps a lazily loaded, process-wide set of string settings read from a properties file, and
 * supplies a per-key default for any known key the file lacks. getValue calls lookupValue, which
 * rejects keys outside a fixed set. On first use, lookupValue loads the file through
 * loadProperties, which finds the path with getConfigPath and may first rename an older file into
 * place. Gaps are filled through storeDefault and defaultValue. All state is static and shared by
 * every caller. String constants are produced at class initialisation by decodeString over
 * xorChars, so encodedStrings must stay declared above every field that indexes it.
 */
package com.brabeza.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Note: This object is not Thread safe
 * 
 */
public class ConfigStore
{
  /**
   * Decoded once when the class loads and then read only by index (0 to 81) across this class, so
   * inserting, removing or reordering entries changes which key or default every other reference
   * gets.
   */
  private static final String[] encodedStrings = {
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars(""))
  };

  /**
   * Stays null until the first lookup creates it and is never reset afterwards, so the file is
   * read at most once per class load.
   */
  private static Properties settings = null;
  private static boolean loaded = false;

  private static String fileBaseName = decodeString(xorChars(""));
  private static String fileSuffix = decodeString(xorChars(""));
  /**
   * Falls back to an empty string when the property is absent, in which case every path below is
   * joined with no separator at all.
   */
  public static final String fileSeparator = System.getProperties().getProperty(decodeString(xorChars("")), "");

  // key list
  public static final String[] keyNames = { encodedStrings[75],
      encodedStrings[65], encodedStrings[64], encodedStrings[66] };

  /**
   * Each group constant is decoded twice, first by decodeString and then by StringDecoder.decode;
   * defaultValue hands these out as defaults.
   */
  public static final String keyGroupA = StringDecoder
      .decode(decodeString(xorChars("")));
  public static final String keyGroupB = StringDecoder
      .decode(decodeString(xorChars("")));
  public static final String keyGroupC = StringDecoder
      .decode(decodeString(xorChars("")));
  public static final String zeroValue = Integer.toString(0);

  private static final Vector<Option> listeners = new Vector<Option>();

  private static final Map<String, Vector<Option>> listenerCache = new HashMap<String, Vector<Option>>();

  public static int accessCount = 0;

  /**
   * Builds the path of the configuration file. When isImport is set and
   * neither that file nor the fallback file exists, an empty string is
   * returned.
   */
  public static String getConfigPath(boolean isImport)
  {
    // get system property path
    String platform = encodedStrings[2];
    try
    {
      // Any exception from the property read (for example a SecurityException) is swallowed and
      // leaves the fallback value set just above.
      platform = System.getProperty(encodedStrings[1]);
    } catch (Exception e)
    {
    }

    // Check if it exists
    String configDir = ConfigStore.getConfigDir();
    String homeDir = encodedStrings[0] + fileSeparator;
    String filename = stripSpaces(platform) + fileSuffix;
    // getConfigDir always appends the separator, so the home-directory branch is taken only when
    // that whole concatenation comes out empty.
    String path = configDir.equals("") ? homeDir : configDir;
    path += filename;
    File fileConfig = new File(path);
    // Only import lookups check existence. When the primary file is missing but the fallback file
    // exists, the primary path is still returned, not the fallback one.
    if (isImport && !fileConfig.exists())
    {
      if (!new File(homeDir + fileBaseName + fileSuffix).exists()) return "";
    }
    return path;
  }

  public static String getConfigDir()
  {
    // Builds the directory from a system property (empty if unset), the separator, a fixed name
    // and a trailing separator, so callers can append a file name directly.
    String path = System.getProperties().getProperty(encodedStrings[80], "") + fileSeparator;
    String dirName = encodedStrings[79];
    return path + dirName + fileSeparator;
  }

  /**
   * Never throws: an unknown key, a null key (which fails inside isKnownKey) or any other
   * exception is logged with the key appended, and "" is returned.
   */
  public static String getValue(String key)
  {
    try
    {
      return lookupValue(key);
    } catch (Exception e)
    {
      StringBuffer msg = new StringBuffer(StringDecoder
          .decode(encodedStrings[62]));
      msg.append(encodedStrings[63]).append(key);
      Logger.logError(msg.toString());
    }
    return "";
  }

  /**
   * @param key
   * @return the stored value, or the default for a known key
   * @throws Exception if the key is not known
   */
  private static String lookupValue(String key) throws Exception
  {
    // Validation comes before loading, so an unknown key never triggers reading the file.
    if (!isKnownKey(key))
    {
      StringBuffer msg = new StringBuffer(StringDecoder
          .decode(encodedStrings[61]));
      msg.append(key);
      throw new Exception(msg.toString());
    }
    if (settings == null)
    {
      // settings is created before the load is attempted, so a failed load still leaves an empty
      // Properties; because settings is then non-null, the load is never retried.
      settings = new Properties();
      try
      {
        // When getConfigPath returns "" or the file is absent, opening it throws
        // FileNotFoundException, which is swallowed here; every known key then falls back to
        // defaultValue.
        loadProperties();
      } catch (IOException e)
      {
      }
    }
    // The default is stored into settings, so later lookups of the same key return it without
    // recomputing; it is held only in memory by the shown code.
    if (!settings.containsKey(key)) storeDefault(key);
    return settings.getProperty(key);
  }

  private static boolean isKnownKey(String key)
  {
    boolean found = false;
    // A plain chain of equals checks; it defines which keys lookupValue accepts, so a new setting
    // must be added here as well as given a default in defaultValue.
    if ((key.equals(encodedStrings[77]))
        || key.equals(encodedStrings[68])
        || key.equals(encodedStrings[76])
        || key.equals(encodedStrings[22])
        || key.equals(encodedStrings[43])
        || key.equals(encodedStrings[52])
        || key.equals(encodedStrings[56])
        || key.equals(encodedStrings[74])
        || key.equals(encodedStrings[71])
        || key.equals(encodedStrings[73])
        || key.equals(encodedStrings[72])
        || key.equals(encodedStrings[70])
        || key.equals(encodedStrings[32])
        || key.equals(encodedStrings[29])
        || key.equals(encodedStrings[35])
        || key.equals(encodedStrings[13])
        || key.equals(encodedStrings[49])
        || key.equals(encodedStrings[37])
        || key.equals(encodedStrings[28])
        || key.equals(encodedStrings[14])
        || key.equals(encodedStrings[38])
        || key.equals(encodedStrings[10])
        || key.equals(encodedStrings[75])
        || key.equals(encodedStrings[65])
        || key.equals(encodedStrings[64])
        || key.equals(encodedStrings[66])
        || key.equals(encodedStrings[34])
        || key.equals(encodedStrings[19])
        || key.equals(encodedStrings[47])
        || key.equals(encodedStrings[17])
        || key.equals(encodedStrings[60])
        || key.equals(encodedStrings[3])
        || key.equals(encodedStrings[40])
        || key.equals(encodedStrings[50])
        || key.equals(encodedStrings[21])
        || key.equals(encodedStrings[41])
        || key.equals(encodedStrings[4])
        || key.equals(encodedStrings[57])
        || key.equals(encodedStrings[51])
        || key.equals(encodedStrings[6])
        || key.equals(encodedStrings[54])
        || key.equals(encodedStrings[5])
        || key.equals(encodedStrings[24])
        || key.equals(encodedStrings[9])
        || key.equals(encodedStrings[55])
        || key.equals(encodedStrings[27])
        || key.equals(encodedStrings[42])
        || key.equals(encodedStrings[67])
        || key.equals(encodedStrings[44])
        || key.equals(encodedStrings[69])
        || key.equals(encodedStrings[78])
        || key.equals(encodedStrings[25])
        || key.equals(encodedStrings[31])
        || key.equals(encodedStrings[53])
        || key.equals(encodedStrings[45]))
    {
      found = true;
    }
    return found;
  }

  public static String defaultValue(String key)
  {
    // The first matching branch wins. Any key with no branch, known or not, gets "". Several keys
    // share the same default constants, such as indices 15, 20 and 8.
    String retval = "";
    if (key.equals(encodedStrings[43]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[32]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[42]))
    {
      retval = encodedStrings[23];
    }
    else if (key.equals(encodedStrings[25]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[22]))
    {
      retval = zeroValue;
    }
    else if (key.equals(encodedStrings[56]))
    {
      retval = encodedStrings[26];
    }
    else if (key.equals(encodedStrings[52]))
    {
      // Uses the same constant as the branch above, but passes it through PathUtil.resolve instead
      // of using it as is.
      retval = PathUtil.resolve(encodedStrings[26]);
    }
    else if (key.equals(encodedStrings[29]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[28]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[31]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[53]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[35]))
    {
      retval = encodedStrings[39];
    }
    else if (key.equals(encodedStrings[37])) retval = keyGroupB;
    else if (key.equals(encodedStrings[38])) retval = keyGroupC;
    else if (key.equals(encodedStrings[13]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[49]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[10])) retval = keyGroupA;
    else if (key.equals(encodedStrings[50]))
    {
      retval = encodedStrings[15];
    }
    else if (key.equals(encodedStrings[21]))
    {
      retval = encodedStrings[20];
    }
    else if (key.equals(encodedStrings[41]))
    {
      retval = encodedStrings[15];
    }
    else if (key.equals(encodedStrings[4]))
    {
      retval = encodedStrings[20];
    }
    else if (key.equals(encodedStrings[57]))
    {
      retval = encodedStrings[15];
    }
    else if (key.equals(encodedStrings[51]))
    {
      retval = encodedStrings[20];
    }
    else if (key.equals(encodedStrings[34]))
    {
      retval = encodedStrings[59];
    }
    else if (key.equals(encodedStrings[19]))
    {
      retval = encodedStrings[30];
    }
    else if (key.equals(encodedStrings[47]))
    {
      retval = encodedStrings[8];
    }
    else if (key.equals(encodedStrings[17]))
    {
      retval = encodedStrings[8];
    }
    else if (key.equals(encodedStrings[60]))
    {
      retval = encodedStrings[18];
    }
    else if (key.equals(encodedStrings[3]))
    {
      retval = encodedStrings[11];
    }
    else if (key.equals(encodedStrings[40]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[6]))
    {
      retval = encodedStrings[46];
    }
    else if (key.equals(encodedStrings[54]))
    {
      retval = encodedStrings[58];
    }
    else if (key.equals(encodedStrings[5]))
    {
      retval = encodedStrings[7];
    }
    else if (key.equals(encodedStrings[24]))
    {
      retval = encodedStrings[12];
    }
    else if (key.equals(encodedStrings[9]))
    {
      retval = encodedStrings[36];
    }
    else if (key.equals(encodedStrings[55]))
    {
      retval = encodedStrings[48];
    }
    else if (key.equals(encodedStrings[14]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[27]))
    {
      retval = "";
    }
    else if (key.equals(encodedStrings[44]))
    {
      retval = encodedStrings[33];
    }
    else if (key.equals(encodedStrings[45]))
    {
      retval = encodedStrings[16];
    }
    return retval;
  }

  /**
   * Store a default value for the specified key
   * 
   * @param key
   */
  static void storeDefault(String key)
  {
    // Requires settings to be non-null; it is called only from lookupValue after settings has been
    // created.
    settings.setProperty(key, defaultValue(key));
  }

  /**
   * Loads the properties from the configuration file. If that file is
   * missing, an older file is moved into its place first.
   * 
   */
  private static void loadProperties() throws IOException
  {
    String path = getConfigPath(true);
    File configFile = new File(path);
    // If neither path exists, no rename happens, and the FileInputStream below throws
    // FileNotFoundException for lookupValue to swallow.
    if (!configFile.exists())
    {
      File oldConfigFile = new File(encodedStrings[81]);
      if (oldConfigFile.exists()) oldConfigFile.renameTo(configFile);
    }

    FileInputStream in = new FileInputStream(path);
    // The finally block closes the stream even when Properties.load throws on malformed input.
    try
    {
      settings.load(in);
    } finally
    {
      in.close();
    }
  }

  /**
   * Returns the string without any spaces
   * 
   * @param str
   * @return the string with all spaces removed
   */
  private static String stripSpaces(String str)
  {
    // Removes only the ASCII space character; tabs and other whitespace are kept. For example, "a
    // b  c" becomes "abc".
    StringBuffer sb = new StringBuffer();
    int len = str.length();
    for (int i = 0; i < len; i++)
    {
      char chr = str.charAt(i);
      if (chr != ' ') sb.append(chr);
    }
    return sb.toString();
  }

  private static char[] xorChars(String str)
  {
    char data[] = str.toCharArray();
    // Strings of any length other than one come back unchanged; a single character is XORed with
    // 0x5f before decodeString runs.
    if (data.length != 1) return data;
    data[0] ^= 0x5f;
    return data;
  }

  private static String decodeString(char[] data)
  {
    // XORs each character in place with a key chosen by its position modulo 5. For example, index
    // 7 gives 7 % 5 = 2 and so key 0x7, and index 9 falls to the default key 0x5f.
    for (int i = 0, len = data.length; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 0x6a;
        break;
      case 1:
        key = 0x15;
        break;
      case 2:
        key = 0x7;
        break;
      case 3:
        key = 0x4f;
        break;
      default:
        key = 0x5f;
        break;
      }
      data[i] ^= key;
    }
    // Interning makes equal decoded strings share one instance; the comparisons in this class
    // still use equals.
    return new String(data).intern();
  }
}
