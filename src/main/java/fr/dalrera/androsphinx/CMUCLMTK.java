package fr.dalrera.androsphinx;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CMUCLMTK {
    private static final String TAG = "CMUCLMTK";

 /**
  * Becomes true once a dictionary line has matched the current first letter; the next line
  * starting with another letter then moves the scan on to the next letter.
  */
 private static Boolean parsingLock = false;


    /**
     * Generates a dictionary for a list a word list. Words can be composed of several items e.g. "A A B" (without quotes).
     * It looks for words in the main dictionary and outputs the list of words matching words
     * in the word list. When no word is found the word is ignored and does not appear in
     * the generated dictionary.
     *
     * @param prefix the prefix of the dictionary file.
     */
  public static File generateDictionary(Context context, String prefix, String[] words, String dictionnaryPath) {

        Log.d(TAG, "generateDictionary: entering");
        parsingLock = false;

        long start = System.currentTimeMillis();

        Vector<String> list_words_dict = new Vector<String>();

      
      Log.d(TAG, "generateDictionary: splitting and sorting words " + words.toString());
      List<String> list_words_temp = new ArrayList<String>();


        for (String line : words) {
            String[] words_temp = line.split(" ");
            for (String word : words_temp) {
                if (!list_words_temp.contains(word))
                {
                    list_words_temp.add(word);
                    Log.d(TAG, "generateDictionary: " + word);
                }
         
            }
        }

      // Sorting groups words by first letter, so one pass over the dictionary can move letter by
      // letter. This assumes the dictionary file is sorted the same way.
      Collections.sort(list_words_temp);
         

      File dictionary = null;

         try {
           // An empty word list makes get(0) throw; the catch below then leaves the result null.
           char first_char_current = list_words_temp.get(0).charAt(0);
           Log.d(TAG, "generateDictionary: opening dictionnary");
           InputStream instream = new FileInputStream(dictionnaryPath);
           BufferedReader currentReading = new BufferedReader(new InputStreamReader(instream));

           int index_dic = 0;

           char first_char_dictionnary = 'A';
           String data;
           while ((data = currentReading.readLine()) != null) {

           if (data.isEmpty()) continue;
           first_char_dictionnary = data.charAt(0);
           // the dictionary left the current letter: skip to the next word starting with another letter
           if (first_char_dictionnary != first_char_current && parsingLock) {
             parsingLock = false;
             index_dic++;


             // Skips the remaining words that share the finished letter. With [AB, AC, BA] and
             // index 0, the increment and loop end at index 2, and the current letter becomes 'B'.
             while( index_dic < list_words_temp.size() && list_words_temp.get(index_dic).charAt(0) == first_char_current)
               index_dic++;

            if (index_dic == list_words_temp.size())
               break;
            else if(index_dic < list_words_temp.size())
              first_char_current = list_words_temp.get(index_dic).charAt(0);
          
           }
           if (first_char_dictionnary == first_char_current) {
              
              // Scans from the first word of the current letter to the end and skips words with
              // other letters. Every matching line is kept, so several pronunciations of one word
              // are all copied.
              for(int i = index_dic; i < list_words_temp.size(); i++) {
                 String word = list_words_temp.get(i);

                 if(word.charAt(0) != first_char_dictionnary) continue;
                 if(!data.startsWith(word)) continue;
                 // Accepts a whole entry only: the word must be followed by a tab or by "(", as in
                 // "AB(2)". Otherwise "AB" would also take the "ABC" lines.
                 if(data.charAt(word.length()) != '\t' && data.charAt(word.length()) != '(') continue;

                 list_words_dict.add(data);  

              }
              
              parsingLock = true; 
              
           }


          }
           currentReading.close();

           dictionary = File.createTempFile(prefix, ".dic");
           BufferedWriter out = new BufferedWriter(new FileWriter(dictionary));
           for (String line : list_words_dict) {
              out.write(line);
              out.newLine();
           }
           out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "error: " + e.getMessage());
        }

       
        Log.d(TAG, "generateDictionary: duration: " + (System.currentTimeMillis() - start) + " ms");

        // Null when any step above threw.
        return dictionary;
    }
}
