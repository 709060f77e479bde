/*
 * Looks up resource values by name through reflection on the app's generated R class. Both methods
 * load the R class in the package returned by getPackageName. They pick the nested class whose
 * name after '$' equals className and read its static field fidName. Any failure is printed and
 * yields 0 or null.
 */
package com.galnovel.fortunetarot.util;

import android.content.Context;

public class MyResource {
  /**
   * Returns 0 when R cannot be loaded, no nested class matches, or the field is absent.
   */
  public  static int getIdByName(Context context ,String className, String fidName) {
        int id = 0;
        String name = context.getPackageName();
        try
        {
            Class[] classes = Class.forName(name + ".R").getClasses();
            Class desireClass = null;

            for (Class cls : classes) {
                // A nested class's binary name such as "pkg.R$id" splits to "id" at index 1.
                if (cls.getName().split("\\$")[1].equals(className)) {
                    desireClass = cls;
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(fidName).getInt(desireClass);
        } catch (Exception e) {
            e. printStackTrace();
        }
        return id;
    }
    /**
     * The cast to T is unchecked, so a wrong type surfaces at the caller's assignment. Field.get
     * ignores the instance for a static field, but newInstance must still succeed or null is
     * returned.
     */
    @SuppressWarnings("unchecked")
    public  static <T> T getSourceByName(Context context ,String className , String fidName) {
        T object = null;
        String name = context.getPackageName();
        try
        {
            Class[] classes = Class.forName(name + ".R").getClasses();
            Class desireClass = null;

            for (Class cls : classes) {
                if (cls.getName().split("\\$")[1].equals(className)) {
                    desireClass = cls;
                    break;
                }
            }
            if (desireClass != null)
                object = (T) desireClass.getField(fidName).get(desireClass.newInstance());
        } catch (Exception e) {
            e. printStackTrace();
        }
        return object;
    }
}
