/*
 * Keeps one Buddy per name, so repeated lookups of a name return the same object.
 */
package unnamed;

import java.util.Hashtable;

final class NameCache {
   private Hashtable cache = new Hashtable();

   final Buddy get(String name) {
      return (Buddy)this.cache.get(name);
   }

   /**
    * Creates an entry only the first time a name is seen; later calls return the stored one.
    */
   final Buddy getOrCreate(String name) {
      if(!this.cache.containsKey(name)) {
         this.cache.put(name, new Buddy(name));
      }

      return this.get(name);
   }

   /**
    * Duplicate names in the input map to the same Buddy in the result.
    */
   final Buddy[] getAll(String[] names) {
      Buddy[] entries = new Buddy[names.length];

      for(int index = 0; index < names.length; ++index) {
         entries[index] = this.getOrCreate(names[index]);
      }

      return entries;
   }
}
