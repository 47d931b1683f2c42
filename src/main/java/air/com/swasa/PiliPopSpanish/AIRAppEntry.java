/*
 * Empty subclass of AppEntry that inherits all of its application entry behaviour unchanged.
 */
package air.com.swasa.PiliPopSpanish;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry {
    
}
