package com.milevik.clienttradeapp.Models;

/**
 * A family member's client that the signed-in user may view.
 */
public class FamilyAccess extends ClientFamilySelection {
}
