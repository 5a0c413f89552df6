/*
 * Enumerates eleven item constants; their declaration order fixes each ordinal() value.
 */
package bogdan.zombitap.other;

public enum BuyItems {
	lifePack,
	increaseMaxLife,
	bomb,
	meteor,
	wind,
	fence2,
	fence3,
	fence4,
	package1Money,
	package2Money,
	package3Money
}
