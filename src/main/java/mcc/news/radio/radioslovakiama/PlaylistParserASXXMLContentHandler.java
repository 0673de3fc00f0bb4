/*
 * Collects, with SAX, the HREF of REF elements in an ASX document, one string per ENTRY.
 * startElement pushes each tag onto playlistTagTmp and records an HREF only when the stack reports
 * the path ASX->ENTRY->REF; endElement pops the tag and appends the collected value when an ENTRY
 * closes. startDocument must run before the other callbacks, since it creates the list and the tag
 * stack.
 */
package mcc.news.radio.radioslovakiama;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class PlaylistParserASXXMLContentHandler extends DefaultHandler{

   
	private String mTitle="";
	private ArrayList<String> mListArray = null;
	private String tagName = null;
	private String mTmpStr;
	private playlistTagTmp tagNameStack = null;

	 public List<String> getPlaylist(){
           return mListArray;
    }
    
    public void startDocument() throws SAXException {
    	mListArray = new ArrayList<String>();
    	tagNameStack = new playlistTagTmp();
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if( tagName != null ) {
            if( tagName.equalsIgnoreCase("REF") ) {
                System.out.println("-----REF------");
            }
        }
     }
    
    public void startElement( String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
    	tagNameStack.pushTag(localName);
        if( localName.equalsIgnoreCase("ENTRY") ) {
        	// Reset for each entry, so an ENTRY without a matching REF adds an empty string.
        	mTmpStr = "";
        }
        
        if( localName.equalsIgnoreCase("REF") && 
        	tagNameStack.getCurrentTag().equalsIgnoreCase("ASX->ENTRY->REF") &&
        	atts != null && atts.getLength() > 0  ) {

            for(int i=0; i<atts.getLength();i++){
            	System.out.println("atts.getQName(i)"+atts.getQName(i));
            	String attsString = atts.getQName(i);

                // Matched in any case; with several REFs in one ENTRY the last HREF wins.
                if(attsString.equalsIgnoreCase("HREF")){
                    mTmpStr = atts.getValue(atts.getQName(i));
                }

            }
        }

    	
        tagName = localName;
    }
    
    public void endElement( String uri, String localName, String name) throws SAXException{
    	tagNameStack.popTag();
        if( localName.equalsIgnoreCase("ENTRY") ) {
           mListArray.add(mTmpStr);
           mTmpStr = "";
        }
        tagName = null;
    }
}
