// Stand-in for Curios' ISlotType: a registered slot type (identifier and default size).
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    String getIdentifier();

    int getSize();
}
