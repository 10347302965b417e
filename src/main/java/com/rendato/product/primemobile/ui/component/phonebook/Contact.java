/*
 * Holds a contact's photo, name, phone and email for PhonebookAdapter to display; any of these may
 * be null. It also has a static decoding helper that uses none of the contact fields.
 */
package com.rendato.product.primemobile.ui.component.phonebook;

import android.graphics.Bitmap;

public class Contact {

    private Bitmap photo;
    private String name;
    private String phone;
    private String email;

    public Contact(Bitmap photo, String name, String phone, String email) {
        this.photo = photo;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Casts its argument to String, so a non-String throws ClassCastException and null throws
     * NullPointerException. It walks backward from the last character and XORs characters
     * alternately with 103 and 106, starting with 103 on the last. The output is as long as the
     * input.
     */
    public static String xorDecode(Object obj) {
        String str = (String) obj;
        char[] a = new char[str.length()];

        int i = a.length - 1;
        while(i >= 0) {
            a[i] = (char) (((char) str.charAt(i)) ^ 103);
            if(--i < 0) {
                break;
            }
            a[i] = (char) (((char) str.charAt(i)) ^ 106);
            --i;
        }

        return new String(a);
    }

}
