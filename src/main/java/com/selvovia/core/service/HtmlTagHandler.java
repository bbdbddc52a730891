package com.selvovia.core.service;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Custom tag handler for Html.fromHtml()
 * 
 */
public class HtmlTagHandler implements Html.TagHandler{
	
    /**
     * These are single flags, not a stack, so closing a nested list also clears the flag and
     * numbering of the list around it.
     */
    private boolean isInsideUlTag = false; 
    private boolean isInsideOlTag = false; 
    /**
     * Shared by ul and ol. It suppresses the leading blank line before a list's first item.
     */
    private boolean isFirstBullet = true; //indicates whether the list item is the first bullet
    private int olItemNumber = 1;

    
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        if ("ul".equals(tag)) {
            //changing the boolean value of this flag every time we enter another nested "ul" tag
            if(opening) {
                isInsideUlTag = true;
            } else{
                isInsideUlTag = false;
                isFirstBullet = true; //when the unsorted list ends, set this flag back to true for future use
            }
        } else if ("ol".equals(tag)) {
            //changing the boolean value of this flag every time we enter another nested "ol" tag
            if(opening) {
                isInsideOlTag = true;
            } else{
                isInsideOlTag = false;
                isFirstBullet = true; //when the sorted list ends, set this flag back to true for future use
                olItemNumber = 1; //when the sorted list ends, set this value back to 1 for future use
            }
        } else if (this.isInsideUlTag && "li".equals(tag) && opening)  {
            String bullet = "\u25A0" + "  "; //unicode character "BLACK SQUARE"
            if (!this.isFirstBullet) {
                //add an additional line break before the bullet if this is not the first element in the unsorted list
                bullet = "\n\n" + bullet;
            }
            output.append(bullet);
            isFirstBullet = false;
        } else if (this.isInsideOlTag && "li".equals(tag) && opening)  {
            // The number advances only from the second item onward: "1.  ", then "\n\n2.  ", then
            // "\n\n3.  ".
            String number = this.olItemNumber + "." + "  ";
            if (!this.isFirstBullet) {
                //add an additional line break and increment the item number before adding element if this is not the first element in the sorted list
                number = "\n\n" + ++olItemNumber + "." + "  ";
            }
            output.append(number);
            isFirstBullet = false;
        }
    }

}
