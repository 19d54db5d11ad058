/*
 * Holds a user's profile, card data and store references, with each annotated field mapped to a
 * JSON key by Jackson. The card array is the form Jackson fills from JSON, and normalize copies it
 * into the resizable list that getElencoFidatiCards returns. saveToPrefs writes the whole object
 * as one JSON string under a caller-chosen SharedPreferences key, and loadFromPrefs reads it back.
 * Loading fills only the JSON-bound fields, so normalize has to be called again after a load
 * before the card list exists.
 */
package it.galrivex.mobile.model;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

public class User implements Serializable {
	
	@JsonProperty("name")
	private String name;

	@JsonProperty("surname")
	private String surname;
	
	@JsonProperty("username")
	private String username;

    @JsonProperty("password")
	private String password;
	
	@JsonProperty("codCarta")
	private String fidatyCard;

	/**
	 * store1 and store2 carry no annotation, so Jackson binds them only through their public
	 * getter and setter, under the names store1 and store2.
	 */
	private String store1;

	private String store2;
	
	@JsonProperty("cellulare")
	private String phone;

    @JsonProperty("urlSaldoPuntiCarte")
    private String urlSaldoPuntiCarte;

    /**
     * Primitive, so JSON without this key leaves it false.
     */
    @JsonProperty("privacyAccepted")
    private boolean privacyAccepted;
	
	@JsonProperty("urlNegoziPreferiti")
	private ArrayList<String> urlPreferredStores;

	/* Lista costruita da normalize() a partire da elencoFidatiCardsArray */
	@JsonIgnore
	private ArrayList<FidatyCard> elencoFidatiCards;

    /**
     * Only this array is filled by deserialization; getElencoFidatiCards keeps returning null
     * until normalize has run with it non-null.
     */
    @JsonProperty("elencoCarteFidaty")
    private FidatyCard[] elencoFidatiCardsArray;
	
	public User() {
		
	}

    public String getName() {
		return name;
	}

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFidatyCard() {
        return fidatyCard;
    }

    public void setFidatyCard(String fidatyCard) {
        this.fidatyCard = fidatyCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStore1() {
        return store1;
    }

    public void setStore1(String store1) {
        this.store1 = store1;
    }

    public String getStore2() {
        return store2;
    }

    public void setStore2(String store2) {
        this.store2 = store2;
    }
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public ArrayList<String> getUrlPreferredStores() {
		return this.urlPreferredStores;
	}
	
	public void setUrlPreferredStores(ArrayList<String> urlPreferredStores) {
		this.urlPreferredStores = urlPreferredStores;
	}
	
	/**
	 * Returns the field itself, not a copy, so edits to the returned list show through to this
	 * User; null before normalize or the setter has supplied a list.
	 */
	public ArrayList<FidatyCard> getElencoFidatiCards() {
		return elencoFidatiCards;
	}
	
	public void setElencoFidatiCards(ArrayList<FidatyCard> elencoFidatiCards) {
		this.elencoFidatiCards = elencoFidatiCards;
	}

    public String getUrlSaldoPuntiCarte() {
        return urlSaldoPuntiCarte;
    }

    public void setUrlSaldoPuntiCarte(String urlSaldoPuntiCarte) {
        this.urlSaldoPuntiCarte = urlSaldoPuntiCarte;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public FidatyCard[] getElencoFidatiCardsArray() {
        return elencoFidatiCardsArray;
    }

    public void setElencoFidatiCardsArray(FidatyCard[] elencoFidatiCardsArray) {
        this.elencoFidatiCardsArray = elencoFidatiCardsArray;
    }

    /**
     * Copies the array into a new ArrayList, so the list can grow or shrink without touching the
     * array, while the card objects themselves are shared. A null array leaves any existing list
     * in place rather than clearing it. Example: an array of two cards gives a list of size 2
     * holding those same two objects.
     */
    public void normalize() {
        if (elencoFidatiCardsArray != null) {
            elencoFidatiCards = new ArrayList<FidatyCard>(Arrays.asList(elencoFidatiCardsArray));
        }
    }

    /**
     * Serializes the whole object with Jackson into one JSON string stored under key; commit
     * writes synchronously and returns whether it succeeded, which is not checked here. If
     * serialization throws, the stack trace is printed and nothing is stored, since commit is
     * never reached.
     */
    public void saveToPrefs(SharedPreferences prefs, String key) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            ObjectMapper mapper = new ObjectMapper();
            editor.putString(key, mapper.writeValueAsString(this));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the key is absent or the stored text fails to parse. Otherwise it returns
     * a new User whose card list stays null until the caller runs normalize.
     */
    public static User loadFromPrefs(SharedPreferences prefs, String key) {
        String json = prefs.getString(key, null);

        if (json != null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Jackson builds the object through the no-argument constructor and then sets the
                // JSON-bound fields.
                return mapper.readValue(json, User.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
