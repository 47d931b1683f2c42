package fr.dalrera.ANEAndroSphinx;

public final class R {
    
    private R() {
      
    }
    
    public static final class raw {
        public static int cmulibs = 2131558401;
        
        private raw() {
           
        }
        
    }
}
