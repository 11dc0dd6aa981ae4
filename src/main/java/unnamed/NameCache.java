package unnamed;

import java.util.Hashtable;

final class NameCache {
   private Hashtable cache = new Hashtable();

   final NameEntry get(String name) {
      return this.cache.get(name) != null?(NameEntry)this.cache.get(name):null;
   }

   /**
    * Returns the same entry for repeated names, so getAll maps duplicate names to one instance.
    * Hashtable rejects a null name.
    */
   final NameEntry getOrCreate(String name) {
      if(!this.cache.containsKey(name)) {
         this.cache.put(name, new NameEntry(name));
      }

      return this.get(name);
   }

   final NameEntry[] getAll(String[] names) {
      NameEntry[] entries = new NameEntry[names.length];

      for(int index = 0; index < names.length; ++index) {
         entries[index] = this.getOrCreate(names[index]);
      }

      return entries;
   }
}
